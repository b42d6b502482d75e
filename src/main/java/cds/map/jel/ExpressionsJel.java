package cds.map.jel;

import gnu.jel.CompilationException;
import gnu.jel.CompiledExpression;
import gnu.jel.Evaluator;
import gnu.jel.Library;

/**
 *  Classe utilisant l'API JEL.
 *  Évalue les expressions entrées.
 */
public class ExpressionsJel {

    /**
     * Calcule l'expression contenu dans la chaîne de caractère.
     * Si l'expression ne compile pas, retourne la chaîne d'entrée ; en cas d'autre erreur, retourne "null".
     * @param expr Expression a evaluer. Exemple: "(1+2)*2"
     * @return résultat de l'expression (s'il y en a un).
     */
    public static String computeExpression(String expr){
    	
        String r=null;
        try {
        	
            // Functions resolve by name across Math and Maths. Maths supplies min and max for 3 to
            // 7 arguments, and mod.
            Class[] stLib = {Math.class,Maths.class};
            Class[] dynLib = {MyResolverProvider.class};
            MyResolverProvider resolver = new MyResolverProvider();
            Class[] dotLib = { String.class };
            
            Library lib = new Library(stLib, dynLib, dotLib, resolver, null);
            
            // The resolver is both the dynamic library and the only context element. The context
            // order must match the order of dynLib.
            Object[] context = {resolver};
            
            // A new Library is built and the expression compiled on every call.
            CompiledExpression compiledExpr = Evaluator.compile(expr, lib);
            
            r = compiledExpr.evaluate(context).toString();

        } catch (CompilationException exp) {
            // Text that does not compile, such as a plain word, is returned unchanged. Any other
            // failure, or an expression that gives no value, returns the text "null".
            r=expr;
        } catch (Throwable e) {
            r="null";
        }

        return r;
    }
    
    public static void main(String[] args) {
        String s=ExpressionsJel.computeExpression("min(1,2,3,4,5,2,2)");
        s=ExpressionsJel.computeExpression("min(4.72642829485e-06*(-2001.48681333)+-1.3060659854e-05*(-1147.65841523)+53.23916133642,4.72642829485e-06*(-2001.48681333)+-1.3060659854e-05*(4354-1147.65841523)+53.23916133642,4.72642829485e-06*(4238-2001.48681333)+-1.3060659854e-05*-(1147.65841523)+53.23916133642,4.72642829485e-06*(4238-2001.48681333)+-1.3060659854e-05*(4354-1147.65841523)+53.23916133642)");
        s=ExpressionsJel.computeExpression("min(1+2,36-234,33,12)");
        s=ExpressionsJel.computeExpression("min(4.72642829485e-06*(-2001.48681333)+-1.3060659854e-05*(-1147.65841523)+53.23916133642,4.72642829485e-06*(-2001.48681333)+-1.3060659854e-05*(4354-1147.65841523)+53.23916133642,4.72642829485e-06*(4238-2001.48681333)+-1.3060659854e-05*-(1147.65841523)+53.23916133642,4.72642829485e-06*(4238-2001.48681333)+-1.3060659854e-05*(4354-1147.65841523)+53.23916133642)");
        s=ExpressionsJel.computeExpression("mod(6.4,5)");
        System.out.println(s);
        

    }
}
