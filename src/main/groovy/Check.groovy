/*
 * Lets methods be marked for the AptAst compile-time transformation, which the meta-annotation
 * names by class.
 */
import java.lang.annotation.ElementType
import java.lang.annotation.Target

import org.codehaus.groovy.transform.GroovyASTTransformationClass

@Target([ElementType.METHOD])
@GroovyASTTransformationClass("AptAst")
@interface Check {
}
