/*
 * Checks that compiling through GroovyShell with @Check makes each call of a marked method print a
 * use:<seconds> line, keeps its return value even on an early return, and rejects the annotation
 * on a field. printedBy swaps standard output for a buffer around a closure and hands back the
 * captured lines for the tests to inspect.
 */
import org.codehaus.groovy.control.MultipleCompilationErrorsException
import org.junit.Test

import static org.junit.Assert.assertEquals
import static org.junit.Assert.assertTrue
import static org.junit.Assert.fail

class AptAstTest {
    static List<String> printedBy(Closure run) {
        def printed = new ByteArrayOutputStream()
        def out = System.out
        System.out = new PrintStream(printed, true)
        try {
            run()
        } finally {
            // Restoring in finally keeps later output visible even when the closure throws.
            System.out = out
        }
        printed.toString().readLines()
    }

    @Test
    void markedVoidMethodPrintsItsSecondsPerCall() {
        def lines = printedBy(new GroovyShell().parse('@Check void nap(long ms) { Thread.sleep(ms) }; nap(300)').&run)
        assertTrue(lines.toString(), lines.size() == 1 && lines[0].startsWith('use:'))
        def seconds = lines[0].substring(4) as double
        // A 300 ms sleep must report at least 0.3 seconds; under 1.3 allows for slow runs.
        assertTrue(lines[0], seconds >= 0.3d && seconds < 1.3d)
    }

    @Test
    void markedMethodKeepsItsResultAndTimesAnEarlyReturn() {
        def script = new GroovyShell().parse("@Check def pick(boolean early) { if (early) return 'early'; 'last' }; [pick(true), pick(false)]")
        // Two calls, one per branch, must give exactly two use: lines.
        assertEquals(2, printedBy { assertEquals(['early', 'last'], script.run()) }.count { it.startsWith('use:') })
    }

    @Test
    void checkOnAFieldIsRejected() {
        try {
            new GroovyShell().parse('class Holder { @Check int count }')
            fail('@Check on a field compiled')
        } catch (MultipleCompilationErrorsException e) {
            assertTrue(e.message, e.message.contains('not allowed on element FIELD'))
        }
    }
}
