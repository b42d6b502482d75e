package cds.map.jel;

import gnu.jel.DVMap;

import java.util.HashMap;

/**
 * Cette classe possède la liste des propriétés ($KEYWORD).  Une propriété est un couple Java-String -> Objet (String ou Double).
 * Les méthodes implémentées ici sont appelées par l'API JEL.
 */
public class MyResolverProvider extends DVMap {

    /**
     * computeExpression builds a fresh resolver and adds nothing to it, so every name there
     * resolves as unknown.
     */
    private HashMap<String,Object> properties;
   
    
    public MyResolverProvider(){
    	properties = new HashMap<String,Object>();

    }

    protected void addProperty(String name, Object value) {
    	properties.put(name, value);
    }

    /**
     * Retour le type de l'objet Objet dans properties associé au paramètre name
     */
    @Override
    public String getTypeName(String name) {
    	// JEL reads "Double" or "String" and then calls get<Type>Property. A null result means the
    	// name is not a variable.
    	Object val = properties.get(name);
    	if (val == null)
    		return null;
    	if (val instanceof Double)
    		return "Double";
    	if (val instanceof String)
    		return "String";

    	return null;
    }

    public Double getDoubleProperty(String name) {
    	return (Double) properties.get(name);
    }

    public String getStringProperty(String name) {
    	return (String) properties.get(name);
    }

}
