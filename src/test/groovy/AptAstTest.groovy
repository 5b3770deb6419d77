import org.codehaus.groovy.control.MultipleCompilationErrorsException
import org.junit.Test

import static org.junit.Assert.assertTrue
import static org.junit.Assert.fail

class AptAstTest {
    @Test
    void markedVoidMethodPrintsItsSecondsPerCall() {
        def script = new GroovyShell().parse('@Check void nap(long ms) { Thread.sleep(ms) }; nap(300)')
        def printed = new ByteArrayOutputStream()
        def out = System.out
        System.out = new PrintStream(printed, true)
        try {
            script.run()
        } finally {
            System.out = out
        }
        def lines = printed.toString().readLines()
        assertTrue(lines.toString(), lines.size() == 1 && lines[0].startsWith('use:'))
        def seconds = lines[0].substring(4) as double
        assertTrue(lines[0], seconds >= 0.3d && seconds < 1.3d)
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
