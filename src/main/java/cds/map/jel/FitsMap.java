package cds.map.jel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nom.tam.fits.Fits;
import nom.tam.fits.FitsException;
import nom.tam.fits.Header;
import nom.tam.fits.HeaderCard;
import nom.tam.fits.ImageHDU;
import nom.tam.util.Cursor;

/**
 * Classe qui permet de générer le fichier au format utypes
 * à partir d'un fichier FITS selon une table de correspondance(EX: tableMapping.tmp)
 */
public class FitsMap {

    /** Objet File du fichier Fits */
    private File fitsF;
    
    /** Objet File du fichier mapping */
    private File mapF;

    /**
     * Constructeur de l'objet FitsMap
     * @param ff Objet File du fichier FITS
     * @param mf Objet File du fichier mapping
     */
    public FitsMap(File ff, File mf) {
    	
        fitsF = ff;
        mapF = mf;
        
    }

    /**
     * Donne la valeur du mot clé saisi ou "null" s'il n'existe pas dans le fichier FITS.
     * @param keywd Mot clé
     * @return valeur du mot clé ou "null"
     */
    private String valueOfKeyWord(String keywd) {
    	
        // "null" is a string sentinel, not a null reference. Callers compare against this text.
        String retour = "null";
        try (Fits fi = new Fits(fitsF)) {
        	
        	// The file is reopened and its header scanned on every keyword lookup, then closed.
        	
        	// Only the first HDU is read, and it is used as an image HDU.
        	ImageHDU ih = (ImageHDU) fi.readHDU();
        	
        	if (fi.getNumberOfHDUs() != 0) {
            
        		Header hdr = ih.getHeader();
                Cursor iter = hdr.iterator();
                HeaderCard hc;
                
                while(iter.hasNext()) {
                	
                    hc = (HeaderCard) iter.next();

                    // The match is exact and case-sensitive on the trimmed keyword. The first
                    // matching card wins.
                    if (keywd.trim().compareTo(hc.getKey()) == 0) {
                    	
                    	if (hc.getValue() != null){
                    		
                    		retour = hc.getValue().trim();
                    		
                    		break;
                    	} else {
                    		
                    		// When getValue gives null, the value is taken between the first two
                    		// single quotes of the card text. Without quotes, it stays "null".
                    		String[] val = hc.toString().split("'");
                            if (val.length > 1) retour = val[1].trim(); //La valeur supposée est val[1]
                            break;
                    	}
                    }
                }
            }
        } catch (FitsException e) {
        	
            System.out.print("Fits Error: " + e.getMessage());
            
        } catch (IOException e) {
        	
            System.out.println("An I/O error occured: " + e.getMessage());
            
        } catch (NullPointerException e) {
        	
            System.out.println(e.getMessage());
            
        }

        return retour;
    }

	/**
	 * Permet de faire le mapping et d'extraire les informations du fichier Fits
	 * @param utypeF Le nouveau fichier utypes crée
	 */
    void map(File utypeF) {
    	
        try (FileReader fr = new FileReader(mapF);
            // Le fichier utypes à créer
            PrintWriter pw = new PrintWriter(new FileWriter(utypeF))) {
            
            BufferedReader br = new BufferedReader(fr);
            
            
            String line;
            
            while ((line = br.readLine()) != null) {
            	
            	if (!line.trim().equals("")) {
            		
            		// Tokens are consumed in pairs: expression, then utype. For example,
            		// "$NAXIS1#char.x" is written as "%char.x <value of NAXIS1>". A last token
            		// without its utype is skipped.
            		StringTokenizer st = new StringTokenizer(line, "#");
                    
                    while (st.countTokens() >= 2) {
                    	
                        String key = st.nextToken().trim();
                        
                        key = IterpretValue(key);
                        
                        String utype = st.nextToken();
                        
                        pw.println("%" + utype.trim() + " " + key.trim());
                        
                        System.out.println("%" + utype.trim() + " " + key.trim());
                    }
                    
            	} else {
            		
            		//Si une ligne vide est trouvée, une ligne vide est imprimée
            		
            		System.out.println();
                    // Blank lines are copied, so the output keeps the line layout of the mapping
                    // file.
                    pw.println();
            	}
            }
            
        } catch (IOException ioe) {System.out.println("An I/O error occured: " + ioe.getMessage());}
    }

	/**
	 * Interprète le contenu de la première colonne de la table de mapping
	 * @param s Input
	 * @return Chaîne après interprétation
	 */
	private String IterpretValue(String s) {
		
		//Supprimer tous les caractères espaces
		
		s = s.replaceAll("\\s","");
		
		// Order matters: a literal "~" prefix, a single keyword, a tuple, a coordinate interval, a
		// range, a choice, and finally arithmetic. Whitespace is already removed, so "~a b" gives
		// "ab".
		if (s.startsWith("~")){ return s.substring(1); }
		else if ( s.matches("(\\$\\w{1,8})") ){
			return onlyKey(s);
		}
		else if (s.matches("(^[(](\\$\\w{1,8},)+(\\$\\w{1,8})[)]$)" )){ return replaceKeyByValueInExpression(s); }
		else if (s.matches("^(\\(min\\()(.)+\\);min\\((.)+\\)\\.\\.(\\(max\\()(.)+\\);max\\((.)+\\)") ){return coordInterval(s);}
		else if (s.matches("^(\\$\\w{1,8})\\.\\.(\\$\\w{1,8})") ){return replaceKeyByValueInExpression(s);}
		else if (s.matches("^(\\?\\(\\$\\w{1,8})(\\|\\|(\\$\\w{1,8}))*(\\)):\\(@(\\w{1,8}),(.)+\\)(\\|\\(@(\\w{1,8}),(.)+\\))*")) { return choice(s); }
		else {
			// If the substituted text does not compile, it is returned as is.
			s = replaceKeyByValueInExpression(s);
			s = ExpressionsJel.computeExpression(s);
			return s;
		}
	}
    
    
   

    /**
     * La chaîne possède le format $KEYWORD. La valeur du mot clé est lue puis interprétée.
     * Exemple : "10 15 30 35" est interprété comme (10,15,30,35)
     * @param key Input
     * @return valeur interprétée du mot clé
     */
    private String onlyKey(String key) {
    	// The leading '$' is dropped before the lookup.
    	String vKey=valueOfKeyWord(key.substring(1));
    	return interpretFitsValues(vKey);
    }

    /**
     * Expects "(min(a);min(b))..(max(c);max(d))". Each of the four parts is evaluated separately,
     * giving "(a',b')..(c',d')".
     */
    private String coordInterval(String str){
    	str = replaceKeyByValueInExpression(str);
    	String[] t1 = str.split("\\.\\.");
    	String[] t2 = t1[0].split(";");
    	// The first "(" is the outer parenthesis of the pair: "(min(a)" becomes "min(a)".
    	t2[0] = t2[0].replaceFirst("\\(", "");
    	t2[0] = ExpressionsJel.computeExpression(t2[0]);
    	// For example, "min(b))" becomes "min(b)".
    	int li = t2[1].lastIndexOf(')'); // On supprime la dernière parenthèse, c'est seulement à ce moment là qu'on peut évaluer l'expression
    	t2[1] = t2[1].substring(0, li);
    	t2[1] = ExpressionsJel.computeExpression(t2[1]);
    	String[] t3 = t1[1].split(";");
    	t3[0] = t3[0].replaceFirst("\\(", "");
    	t3[0] = ExpressionsJel.computeExpression(t3[0]);
    	int limax = t3[1].lastIndexOf(')');
    	t3[1] = t3[1].substring(0, limax);
    	t3[1] = ExpressionsJel.computeExpression(t3[1]);
    	str = "("+t2[0]+","+t2[1]+")"+".."+"("+t3[0]+","+t3[1]+")";
    	
    	return str;
    }
    
	/**
	 * Sépare les cellule de la table de mapping suivant les $KEYWORD et remplace ceux-ci.
	 * @param exp expression d'entré. Exemple: 1+$CRPIX1
	 * @return expression après substitution, sans espaces. Exemple : si $CRPIX1 vaut 56.34 alors la fonction retour: 1+56.34
	 */
	private String replaceKeyByValueInExpression(String exp) {
		
        String out="";
		// Splitting on '$' makes every part after the first start with a keyword. For example,
		// "1+$CRPIX1" gives ["1+", "CRPIX1"].
		String[] parts = exp.split("\\$");
		
		for (int i=0; i<parts.length; i++) {

			//NAXIS1 .5.  -> nouvelle valeur de NAXIS1
			
			parts[i]=parts[i].trim();
				
			// On sépare la possible KeyWord de la partie droite -> NAXIS1 .5.
			
			if ( parts[i].matches("^[^\\p{Punct}]+.+") ) {

				Pattern p = Pattern.compile("\\w{1,8}");
				
				parts[i].trim();
				
				Matcher m = p.matcher(parts[i]);
				
				m.find();
				
				int indexEndKey = m.end();
				
				String key = parts[i].substring(0, indexEndKey).trim();
				
				String vKey = valueOfKeyWord(key);
            
				// An absent keyword leaves its name in the text.
				if (vKey != null && vKey != "null") key = vKey;
				
				String sdPart=parts[i].substring(indexEndKey);
				
				out+=key+sdPart;
				
			} else out+=parts[i];	//  -> (.5+)
		}
		
		return out.replaceAll("\\s","");
	}
	
	
    public void testExpression(){
    }
	
	
	public void testExpr(){
		String expr = "atan(($CD1_1*($NAXIS1/2-$CRPIX1)+$CD1_1*($NAXIS2/2-$CRPIX2)/(cos($CRVAL2)-($CD1_1*($NAXIS1/2-$CRPIX1)+$CD1_1*($NAXIS2/2-$CRPIX2)* sin($CRVAL2)))))";
		expr = replaceKeyByValueInExpression(expr);
		expr=ExpressionsJel.computeExpression( expr);

	}
	

	
	
	
	// Format attendu : ?($W1||$W3):(@1,10+$W2)|(@2,8)
	// Retourne la valeur associée au premier mot clé trouvé parmi les choix, sinon "null"
	private String choice(String s){
			 // Labels are matched against keyword values, not names. For example, with W1=2 and
			 // W2=5 (W3 absent), the keys are "2" and "W3", the choices are {1:"15", 2:"8"}, and
			 // the result is "8".
			 s=s.replaceAll("\\s","");
			s = replaceKeyByValueInExpression(s);
			 String[] t1 = s.split(":");
			 // The bracket is a character class, so the split happens on every '(', '?', ')' and
			 // '|'.
			 String[] t2 = t1[0].trim().split("[(\\?\\()(\\|\\|)(\\))]");
			 t2 = suppVide(t2);
			 String[] t3 = t1[1].split("\\|");
			 HashMap<String,String> hm = new HashMap<String,String>();
			 for(int i=0;i<t3.length;i++){
				 // Only the first comma separates the label from the value, so the value may
				 // itself contain commas, as in min(a,b).
				 t3[i]=t3[i].replaceFirst(",",";");
				 String[] t4 = t3[i].split(";");
				 t4[0]=t4[0].replace("(@","");
				 int limax = t4[1].lastIndexOf(')');
				 t4[1] = t4[1].substring(0, limax);
				 // Ranges with ".." are kept as text rather than evaluated.
				 if( !(t4[1].matches("(.)+\\.\\.(.)+")) ){
					 t4[1]=ExpressionsJel.computeExpression(t4[1]);
				 }
				 hm.put(t4[0],t4[1]);
				 }
			
			for(int i=0; i<t2.length;i++){
				if(hm.containsKey(t2[i])){
					return hm.get(t2[i]);
				}
			}
			return "null";
	}
	
	/**
	 * Supprime dans un tableau de string les éléments en vide
	 * @param tab tableau d'entré
	 * @return nouveau tableau sans les éléments vide
	 */
	public static String[] suppVide( String[] tab){
		// Non-empty elements are counted first to size the result. The kept elements are not
		// trimmed.
		String[] t = null;
		int taille=0;
		Vector<String> vect = new Vector<String>();
		for(int i=0;i<tab.length;i++){
			if(tab[i].trim().length()!=0){
				taille++;
			}
		}
		t = new String[taille];
		for(int i=0;i<tab.length;i++){
			if(tab[i].trim().length()!=0){
				vect.add(tab[i]);
			}
		}
	   for(int i=0;i<vect.size();i++){
		 t[i]=vect.elementAt(i);
	   }
	return t;
	}

	
	
    

    /**
	 * Interprète une chaîne de caractères dont les valeurs sont séparées par des espaces, un '-' ou des '+'.
	 *Exemple : "10 15 30 35" est interprété comme (10,15,30,35)
	 * @param string chaîne d'entré à interpréter
	 * @return chaîne de caractères après interprétation
	 */
	private String interpretFitsValues(String string) {

		// Tried in this order: spaces, then a single '-', then '+'. For example, "10  15" gives
		// "(10,15)" because empty pieces are skipped.
		string = string.trim();
        String retour = string;
      
        
        // séparation par un espace
        String[] val = string.split("\\s");
        if (val.length >= 2) {
            retour = "(";
            for (int i = 0; i < val.length; i++) {
            	if (val[i].trim().length() == 0) {
            		continue;
            	}
                retour = retour + val[i];
                if (i < val.length - 1) retour = retour + ",";
            }
            retour = retour + ")";
            return retour;
        }
        // -
        if (!string.trim().contains("E-") && !string.trim().contains("e-")) val = string.split("-");
        // Exactly two pieces with a non-empty first are needed, and the second gets its sign back:
        // "10-20" gives "(10,-20)". A leading "-5" is left alone.
        if (val.length == 2 && val[0].trim().length() != 0) {
        	retour = "(";
            for (int i = 0; i < val.length; i++) {
            	if (val[i].trim().length() == 0) {
            		continue;
            	}
                if (i == 0) {
                    retour = retour + val[i];
                } else {
                    retour = retour + "-" + val[i];
                }
                if (i < val.length - 1) retour = retour + ",";
            }
            retour = retour + ")";
            return retour;
        }
        // +
        if (!string.trim().contains("E+") && !string.trim().contains("e+")) val = string.split("\\+");
        if (val.length >= 2 && val[0].trim().length() != 0) {
        	retour = "(";
            for (int i = 0; i < val.length; i++) {
            	if (val[i].trim().length() == 0) {
            		continue;
            	}
                retour = retour + val[i];
                if (i < val.length - 1) retour = retour + ",";
            }
            retour = retour + ")";
            return retour;
        }
        return retour;
    }
    
	public static void main(String[] args) {

	}
}
