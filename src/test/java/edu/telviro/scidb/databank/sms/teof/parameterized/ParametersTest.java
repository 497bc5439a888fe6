/*
 * Builds parameter types, arguments and expressions for parameterized templates directly, with no
 * files or GUI. It checks that parameters along a chain of bases combine into one signature, that
 * merged arguments hold the components of both, and that a quoted constant keeps its commas, dots
 * and parentheses.
 */
package edu.telviro.scidb.databank.sms.teof.parameterized;

import static org.junit.Assert.assertEquals;

import edu.telviro.scidb.databank.sms.teof.InfoImpl;

import java.util.Collections;
import java.util.TreeMap;

import org.junit.Test;

/** The parameters of parameterized templates: their types along a template's bases, their values, expressions. */
public class ParametersTest {

    /**
     * A one-component tuple whose component has the given name and a simple type.
     */
    private static TupleType tuple(String name, String component) {
        return new TupleType(name, new Type[] { new SimpleType(component) });
    }

    /**
     * A template marked as parameterized with a single simple parameter and the given base, which
     * may be null for a root template.
     */
    private static InfoImpl parameterized(String component, InfoImpl base) {
        InfoImpl info = new InfoImpl(new TreeMap());
        info.setProperty("parameterized", Boolean.TRUE);
        info.setProperty("parameterType", new ParameterType(new Type[] { new SimpleType(component) }));
        info.setBaseTemplateInfo(base);
        return info;
    }

    @Test
    public void eachTemplateDerivedFromOneBaseHasTheBaseParametersAndOnlyItsOwn() {
        InfoImpl base = parameterized("levelNames", null);
        InfoImpl plot = parameterized("plotSize", base);
        InfoImpl site = parameterized("siteName", base);
        // The extended signature lists the base's parameter first and then the template's own; the
        // two siblings derived from the same base don't see each other's parameters.
        assertEquals("(levelNames : Simple, plotSize : Simple)", plot.getExtendedTemplateParameterType().getSignature());
        assertEquals("(levelNames : Simple, siteName : Simple)", site.getExtendedTemplateParameterType().getSignature());
        // The template's own parameter type leaves out anything inherited; for the base this is
        // just levelNames.
        assertEquals("(levelNames : Simple)", base.getTemplateParameterType().getSignature());
    }

    @Test
    public void mergedArgumentsNameTheComponentsOfBoth() {
        Argument levels = new Argument(tuple("place", "levelNames"),
                Collections.singletonList(new Argument(new SimpleType("levelNames"), "site")));
        // After merge, the first argument answers for plotSize, which came from the second, and
        // its tuple type lists both components in order.
        levels.merge(new Argument(tuple("plot", "plotSize"),
                Collections.singletonList(new Argument(new SimpleType("plotSize"), "20"))));
        assertEquals("20", levels.getValue("plotSize").getValue());
        assertEquals("(levelNames : Simple, plotSize : Simple)", ((TupleType) levels.getType()).getSignature());
    }

    @Test
    public void aStringConstantKeepsTheDelimitersItHolds() {
        ExpressionEvaluator evaluator = new ExpressionEvaluator(new Argument(tuple(null, "x"),
                Collections.singletonList(new Argument(new SimpleType("x"), "1"))));
        // Inside quotes, commas, dots and parentheses are kept as text, and the result is the
        // content between the quotes.
        assertEquals("a,b.c", evaluator.evaluate("'a,b.c'").getValue());
        assertEquals("(x)", evaluator.evaluate("'(x)'").getValue());
    }
}
