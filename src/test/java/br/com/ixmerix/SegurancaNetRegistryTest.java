/*
 * Starts an UnboundID in-memory LDAP server with users under one branch and groups under another,
 * then checks SegurancaNetRegistry's lookups. Groups are named profile_application, so
 * admin_vendas and user_vendas give the vendas application the profiles admin and user.
 * Applications, profiles and users are all worked out from the group names and their uniqueMember
 * entries.
 */
package br.com.ixmerix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

class SegurancaNetRegistryTest {

    private static final String BASE = "dc=ixmerix,dc=com";
    private static final String USERS = "ou=users," + BASE;
    private static final String GROUPS = "ou=groups," + BASE;

    @Test
    void looksUpProfilesUsersAndCredentials() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE);
        // Port 0 lets the listener pick a free port, read back with getListenPort.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 0));
        InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
        ldap.add("dn: " + BASE, "objectClass: domain", "dc: ixmerix");
        ldap.add("dn: " + USERS, "objectClass: organizationalUnit", "ou: users");
        ldap.add("dn: " + GROUPS, "objectClass: organizationalUnit", "ou: groups");
        for (String[] u : new String[][] {{"ana", "Ana Silva", "42"}, {"bia", "Bia Souza", "43"}, {"caio", "Caio Lima", "44"}}) {
            ldap.add("dn: uid=" + u[0] + "," + USERS, "objectClass: inetOrgPerson", "uid: " + u[0], "cn: " + u[1],
                    "sn: x", "mail: " + u[0] + "@x.com", "employeeNumber: " + u[2]);
        }
        ldap.add("dn: cn=admin_vendas," + GROUPS, "objectClass: groupOfUniqueNames", "cn: admin_vendas",
                "uniqueMember: uid=ana," + USERS, "uniqueMember: uid=bia," + USERS);
        ldap.add("dn: cn=user_vendas," + GROUPS, "objectClass: groupOfUniqueNames", "cn: user_vendas",
                "uniqueMember: uid=bia," + USERS, "uniqueMember: uid=caio," + USERS);
        ldap.add("dn: cn=admin_rh," + GROUPS, "objectClass: groupOfUniqueNames", "cn: admin_rh",
                "uniqueMember: uid=caio," + USERS);
        ldap.startListening();
        try {
            SegurancaNetRegistry r = new SegurancaNetRegistry("ldap://127.0.0.1:" + ldap.getListenPort(), null, null,
                    USERS, GROUPS);
            // Results are sorted before comparing, so the directory's return order does not
            // matter.
            assertEquals("[admin, user]", sorted(r.listProfilesFromApplication("vendas")));
            // An unknown application gives an empty array, not null.
            assertEquals(0, r.listProfilesFromApplication("compras").length);
            // rh counts as an application because a group ends in _rh.
            assertTrue(r.existsApplication("rh"));
            assertFalse(r.existsApplication("compras"));
            assertEquals("[ana, bia]", sorted(r.listUsersFromProfile("vendas", "admin")));
            // All users of an application are the members of all its profiles without duplicates.
            // A user who is in both groups appears once.
            assertEquals("[ana, bia, caio]", sorted(r.listAllApplicationUsers("vendas")));
            Hashtable c = r.getPublicCredentials("ana");
            // The credentials map holds cn as Full Name, mail as mail, and employeeNumber as
            // Employee ID.
            assertEquals("Ana Silva|ana@x.com|42", c.get("Full Name") + "|" + c.get("mail") + "|" + c.get("Employee ID"));
            // An unknown user throws a RuntimeException rather than returning an empty map.
            assertThrows(RuntimeException.class, () -> r.getPublicCredentials("eva"));
        } finally {
            // shutDown(true) also closes open client connections.
            ldap.shutDown(true);
        }
        // The constructor connects at once, so a port with nothing listening makes construction
        // itself throw.
        assertThrows(RuntimeException.class, () -> new SegurancaNetRegistry("ldap://127.0.0.1:1", null, null, USERS, GROUPS));
    }

    /**
     * Sorts the array in place before formatting it.
     */
    private static String sorted(String[] a) {
        java.util.Arrays.sort(a);
        return java.util.Arrays.toString(a);
    }
}
