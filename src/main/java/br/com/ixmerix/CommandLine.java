/*
 * Splits a command line into arguments and picks out the values that follow a given option. The
 * first getCmdParams splits a raw string on single spaces and rejoins each run that opens and
 * closes with a double quote into one argument. It then turns escaped quotes into plain ones and
 * passes each argument through Utils.tiraAspas. Its output can feed the second getCmdParams, which
 * collects the tokens after an option up to the next token starting with "-".
 */
package br.com.ixmerix;

import java.util.Vector;

public class CommandLine
{
    public String[] getCmdParams(String args)
    {
        String s[] = args.split(" ");
        String t[] = new String[s.length];
        int myIndexArray = 0;
        int skipControl = 0;
        for (int i = 0; i < s.length; i++)
        {
            // myIndexArray is the slot in t for this token, and skipControl counts source tokens
            // already merged into earlier quoted runs. For a "b c" d the split is [a, "b, c", d];
            // the run takes s[1] and s[2], so skipControl becomes 1, d lands in t[2], and the
            // result has 3 elements.
            myIndexArray = i - skipControl;
            if (s[i].startsWith("\""))
            {
                String tmp = s[i];
                
                // The run ends at the first token ending in a quote that is not escaped.
                while (i < s.length - 1 && (!tmp.endsWith("\"") || tmp.endsWith("\\\"")))
                {
                    tmp += " " + s[++i];//transforma em um
                }

                t[myIndexArray] = tmp;
                if (myIndexArray != i)
                {
                    skipControl = i - myIndexArray;
                }
            }
            else
            {
                System.arraycopy(s, i, t, i - skipControl, 1);
            }
        }

        // The result is cut to myIndexArray + 1 elements, so unused slots at the end of t are
        // not returned.
        String[] ret = new String[myIndexArray + 1];
        System.arraycopy(t, 0, ret, 0, myIndexArray + 1);
        
        for (int i = 0; i < ret.length; i++)
        {
            if (ret[i] != null)
                ret[i] = Utils.tiraAspas(ret[i].replace("\\\"", "\""));
        }

        return ret;
    }

    /**
     * Returns null when option is not found, but an empty Vector when args is null. Any token
     * starting with "-" ends the values, so [-f, a, b, -g] with -f gives [a, b]. An option with no
     * values, whether it is the last token or followed by another option, gives a Vector holding
     * the option itself.
     */
    public Vector getCmdParams(String args[], String option)
    {
        boolean found = false;
        Vector v = new Vector();
        
        if (args == null)
        {
            return v;
        }
        
        for (int r = 0; r < args.length; r++)
        {
            if (found && args[r].startsWith("-"))
            {
                if (found && v.size() == 0)
                {
                    v.add(args[r-1]);
                }
                break;
            }
            
            if (args[r].equals(option))
            {
                found = true;
                //manipula o caso em que este é o último da lista (sem parametro)
                if (args.length == r + 1)
                {
                    v.add(args[r]);
                }
            }
            else if (found)
            {
                // Quoted values keep their quotes and absorb later tokens until one ends with a
                // quote.
                if (args[r].startsWith("\"") || args[r].startsWith("\\\""))
                {
                    
                    String tmp = args[r];
                    if (!tmp.endsWith("\"") || tmp.endsWith("\\\""))
                    {
                        while (r < args.length - 1)
                        {
                            tmp += " " + args[++r];//transforma em um
                            if (args[r].endsWith("\"")) break;
                        }
                    }
                    v.add(tmp);
                }
                else
                {
                    v.add(args[r]);
                }
            }
        }

        return v.size() > 0 ? v : null;
    }

}
