/*
 * Rewrites annotated methods at compile time to time themselves. The compiler passes the
 * annotation and its target in nodes, and only method nodes are kept. Into each body block it
 * splices two AstBuilder blocks, one at the front and one at the end.
 */
import org.codehaus.groovy.ast.ASTNode
import org.codehaus.groovy.ast.MethodNode
import org.codehaus.groovy.ast.builder.AstBuilder
import org.codehaus.groovy.ast.stmt.BlockStatement
import org.codehaus.groovy.ast.stmt.ExpressionStatement
import org.codehaus.groovy.ast.stmt.ReturnStatement
import org.codehaus.groovy.ast.stmt.TryCatchStatement
import org.codehaus.groovy.control.SourceUnit
import org.codehaus.groovy.transform.ASTTransformation
import org.codehaus.groovy.transform.GroovyASTTransformation

@GroovyASTTransformation
class AptAst implements ASTTransformation {
    @Override
    void visit(ASTNode[] nodes, SourceUnit source) {
        def methodNodes = nodes.findAll { it instanceof MethodNode }
        // wrap each annotated method body with a timing measurement
        methodNodes.each { MethodNode node ->
            def startStatement = new AstBuilder().buildFromCode {
                def start = System.nanoTime()
            }
            def endStatement = new AstBuilder().buildFromCode {
                def use = System.nanoTime()-start
                // Dividing nanoseconds by 1.0e9 gives seconds, so 2500000000 prints as 2.5.
                println("use:${use/1.0e9d}")
            }
            BlockStatement blockStatement = (BlockStatement) node.code
            // buildFromCode wraps a block's final expression in a ReturnStatement, so the start
            // assignment is unwrapped before it is inserted first.
            blockStatement.statements.add(0, new ExpressionStatement(((ReturnStatement) startStatement[0].statements[0]).expression))
            endStatement[0].statements[-1] = new ExpressionStatement(((ReturnStatement) endStatement[0].statements[-1]).expression)
            blockStatement.statements.addAll(endStatement[0].statements)
            // A try whose finally holds the end block times early returns and keeps the body's value.
            blockStatement.statements[1..-1] = [new TryCatchStatement(new BlockStatement(blockStatement.statements[1..<-2], blockStatement.variableScope), endStatement[0])]
        }
    }
}
