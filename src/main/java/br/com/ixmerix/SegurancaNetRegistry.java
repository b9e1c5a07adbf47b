/*
 * Reads application profiles and their users from an LDAP directory through JNDI. Groups live
 * under groupsDN with a cn of the form "<profile>_<application>". Each group lists its members in
 * uniquemember as DNs that begin with "uid=". Every public method first calls initializeLDAP,
 * which creates the shared DirContext when it is null. On a NamingException a method sets ctx back
 * to null, so the next call reconnects, and rethrows the error as a RuntimeException. All public
 * methods are synchronized on the instance, so they use ctx one at a time.
 */
package br.com.ixmerix;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Rdn;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SegurancaNetRegistry {

    private static Hashtable planList = null;

    /**
     * Shared by all lookups. Null means there is no connection, and initializeLDAP builds a new
     * one on the next call.
     */
    private DirContext ctx;
    private Log logger = LogFactory.getLog(SegurancaNetRegistry.class);
    private String usersDN;
    private String bindDN;
    private String bindPW;
    /**
     * Set once by the constructor, so every search covers the whole subtree below groupsDN.
     */
    private SearchControls subtreeSearch;
    private String providerURL;
    private String groupsDN;


    /**
     * Opens the context only while ctx is null, so calling this at the start of every lookup costs
     * nothing once connected. It uses the JDK's LDAP provider with protocol version 3.
     */
    private synchronized void initializeLDAP() throws NamingException {
        if (ctx == null) {
            Properties env = new Properties();
            env.put(Context.INITIAL_CONTEXT_FACTORY,
                    "com.sun.jndi.ldap.LdapCtxFactory");
            env.put("java.naming.ldap.version", "3");
            env.put(Context.PROVIDER_URL, providerURL);
            // With no bindDN, no principal or credentials are set, so JNDI binds anonymously.
            if (bindDN != null) {
                env.put(Context.SECURITY_PRINCIPAL, bindDN);
                env.put(Context.SECURITY_CREDENTIALS, bindPW);
            }
            ctx = new InitialDirContext(env);
        }
    }

    private void initializeSearchFilters() {
        subtreeSearch = new SearchControls();
        subtreeSearch.setSearchScope(SearchControls.SUBTREE_SCOPE);
    }

    /**
     * Connects at once, so an unreachable server or a rejected bind makes construction fail with a
     * RuntimeException carrying the NamingException message. The search controls are set only
     * after a successful connection.
     */
    public SegurancaNetRegistry(String providerURL,
                                String bindDN,
                                String bindPW,
                                String usersDN,
                                String groupsDN) {
        this.groupsDN = groupsDN;
        this.usersDN = usersDN;
        this.bindDN = bindDN;
        this.bindPW = bindPW;
        this.providerURL = providerURL;

        try {
            initializeLDAP();
        } catch (javax.naming.NamingException ex) {
            logger.error(ex.getMessage());
            throw new RuntimeException(ex.getMessage());
        }

        initializeSearchFilters();
    }

    /**
     * Finds every group whose cn ends with the application name and strips that suffix to get the
     * profile names. The array follows the search's result order and is empty when nothing
     * matches.
     */
    public synchronized String[] listProfilesFromApplication(String application) {
        Vector profiles = new Vector();

        try {
            initializeLDAP();
            // the application name is passed as a filter argument so JNDI escapes it
            NamingEnumeration results
                    = ctx.search(groupsDN, "(cn=*{0})",
                    new Object[]{String.valueOf(application)},
                    subtreeSearch);
            while (results.hasMore()) {
                SearchResult si = (SearchResult) results.next();
                Attributes attrs = si.getAttributes();
                String cn = (String) attrs.get("cn").get();
                // Cuts the "_<application>" suffix from the cn. For cn "admin_sales" and
                // application "sales", lastIndexOf gives 6, so trim is 5 and the profile is "admin".
                // A negative trim keeps the whole cn.
                int trim = cn.lastIndexOf(application) - 1;
                String profile = cn.substring(0, trim < 0 ? cn.length() : trim);
                profiles.add(profile);
            }
        } catch (NamingException ex) {
            logger.error(ex.getMessage());
            // Dropping the context makes the next call reconnect instead of reusing a connection
            // that just failed.
            ctx = null;
            throw new RuntimeException(ex.getMessage());
        }

        String[] retval = new String[profiles.size()];
        for (int i = 0; i < profiles.size(); i++) {
            retval[i] = (String) profiles.get(i);
        }
        profiles.clear();
        return retval;

    }    
    
    /**
     * Returns true as soon as one group cn ends in "_" plus nomeSistema. Only the first result is
     * needed, so the enumeration is closed in the finally block.
     */
    public synchronized boolean existsApplication(String nomeSistema){

        try {
            initializeLDAP();
            NamingEnumeration results
                    = ctx.search(groupsDN, "(cn=*_{0})",
                    new Object[]{String.valueOf(nomeSistema)},
                    subtreeSearch);
            try {
                return results.hasMore();
            } finally {
                results.close();
            }
        } catch (NamingException ex) {
            logger.error(ex.getMessage());
            ctx = null;
            throw new RuntimeException(ex.getMessage());
        }
   
    }
    
    
    /**
     * Reads the group entry cn=<profile>_<application> directly, with the name escaped by
     * Rdn.escapeValue. Returns null, not an empty array, when the group has no uniquemember
     * attribute. A group that does not exist raises a NamingException, which surfaces as a
     * RuntimeException.
     */
    public synchronized String[] listUsersFromProfile(String application, String profile) {
        Vector members = new Vector();

        try {
            initializeLDAP();
            Attributes entry
                    = ctx.getAttributes("cn=" + Rdn.escapeValue(profile + "_" + application) + "," + groupsDN);

            Attribute att = entry.get("uniquemember");
            if (att == null) {
                return null;
            }
            Enumeration vals = att.getAll();
            while (vals != null && vals.hasMoreElements()) {
                String uid = (String) vals.nextElement();
                // The 4 skips "uid=", and the user name runs up to the first comma, so
                // "uid=jsmith,ou=people" gives "jsmith". A value with no comma makes indexOf
                // return -1, and substring then throws StringIndexOutOfBoundsException, which is
                // not caught here.
                String username = uid.substring(4, uid.indexOf(","));
                members.add(username);
            }
        } catch (NamingException ex) {
            logger.error(ex.getMessage());
            ctx = null;
            throw new RuntimeException(ex.getMessage());
        }
        String[] retval = new String[members.size()];
        for (int i = 0; i < members.size(); i++) {
            retval[i] = (String) members.get(i);
        }
        return retval;
    }    
    
    /**
     * Builds the union of members over all of the application's profiles, in order of first
     * appearance. Vector.contains drops duplicates with a linear scan, and profiles without
     * members are skipped. The nested synchronized calls work because Java monitors are reentrant.
     */
    public synchronized String[] listAllApplicationUsers(
            String application) {
        String[] profiles = listProfilesFromApplication(application);
        if (profiles == null) {
            return null;
        }
        Vector usuarios = new Vector();

        for (int i = 0; i < profiles.length; i++) {
            String[] profileUsers = listUsersFromProfile(application,
                    profiles[i]);
            if (profileUsers == null) {
                continue;
            }
            for (int j = 0; j < profileUsers.length; j++) {
                if (!usuarios.contains(profileUsers[j])) {
                    usuarios.add(profileUsers[j]);
                }
            }
        }

        String[] retval = new String[usuarios.size()];
        for (int i = 0; i < usuarios.size(); i++) {
            retval[i] = (String) usuarios.get(i);
        }
        return retval;
    }
    
    /**
     * Reads the entry uid=<username>,usersDN and maps cn, mail and employeenumber to the keys
     * "Full Name", "mail" and "Employee ID". Only the first value of each attribute is kept.
     * Absent attributes leave their key out, and an unknown user raises a RuntimeException.
     */
    public synchronized Hashtable getPublicCredentials(String username) {
        Hashtable retval = new Hashtable();

        try {
            initializeLDAP();

            Attributes entry = ctx.getAttributes("uid=" + Rdn.escapeValue(username) + "," + usersDN);
            Attribute att;

            att = entry.get("cn");
            if (att != null) {
                retval.put("Full Name", att.get());
            }
            att = entry.get("mail");
            if (att != null) {
                retval.put("mail", att.get());
            }
            att = entry.get("employeenumber");
            if (att != null) {
                retval.put("Employee ID", att.get());
            }
        } catch (NamingException ex) {
            logger.error(ex.getMessage());
            ctx = null;
            throw new RuntimeException(ex.getMessage());
        }
        return retval;
    }
    
}
