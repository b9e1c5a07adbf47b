/*
 * Checks both CommandLine.getCmdParams overloads. One splits a whole command string into arguments
 * and keeps double-quoted runs together. The other collects the values that follow a given option
 * in an argument array.
 */
package br.com.ixmerix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class CommandLineTest {

    private final CommandLine cl = new CommandLine();

    @Test
    void splitsStringKeepingQuotedRuns() {
        assertArrayEquals(new String[] {"a", "b c", "d"}, cl.getCmdParams("a \"b c\" d"));
        assertArrayEquals(new String[] {"a", "b c e", "d"}, cl.getCmdParams("a \"b c e\" d"));
        assertArrayEquals(new String[] {"b c"}, cl.getCmdParams("\"b c\""));
        // Escaped quotes inside a quoted run become literal quotes in the token and do not end the
        // run.
        assertArrayEquals(new String[] {"x", "say \"hi\" now", "y"}, cl.getCmdParams("x \"say \\\"hi\\\" now\" y"));
        assertArrayEquals(new String[] {"one", "two"}, cl.getCmdParams("\"one\" two"));
        // An unclosed quote still yields the rest of the string as the last token, with the quote
        // removed.
        assertArrayEquals(new String[] {"a", "b c"}, cl.getCmdParams("a \"b c"));
    }

    @Test
    void readsValuesOfOneOption() {
        String[] args = {"-f", "a.txt", "b.txt", "-m", "\"hello", "world\"", "-q"};
        // Values after -f run up to the next token that starts with a dash.
        assertEquals(Arrays.asList("a.txt", "b.txt"), cl.getCmdParams(args, "-f"));
        // A quoted run split over several tokens is rejoined with one space, and its quotes are
        // kept.
        assertEquals(Arrays.asList("\"hello world\""), cl.getCmdParams(args, "-m"));
        // An option with nothing after it comes back as a list holding only the option. An option
        // that is absent gives null.
        assertEquals(Arrays.asList("-q"), cl.getCmdParams(args, "-q"));
        assertNull(cl.getCmdParams(args, "-z"));
        assertEquals(Arrays.asList("\"abc\""), cl.getCmdParams(new String[] {"-m", "\"abc\""}, "-m"));
        assertEquals(Arrays.asList("\"abc\"", "x"), cl.getCmdParams(new String[] {"-m", "\"abc\"", "x", "-q"}, "-m"));
    }
}
