package com.torvavel.vtp.metier.Fission;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a line into fields on a separator character, where a delimiter character toggles a quoted
 * mode in which separators are ignored.
 */
public class CsvLineParser {

    /**
     * Both defaults are always replaced by the constructor arguments.
     */
    private char separator = ',';

    private char delimiter = '\'';

    /**
     * Parsing works on this array, but field text is cut from input, so both must come from the
     * same string.
     */
    private char chars[] = null;
    private String input;
    private boolean quoted = false;
    /**
     * quoted, started and position are never reset, so a second parse call starts from the final
     * state of the first.
     */
    private boolean started = false;
    /**
     * Index of the last separator consumed; the next field always starts at position+1.
     */
    private int position = -1;
    
    /**
     * Collected fields; parse appends here and never clears the list.
     */
    private List<String> fields = new ArrayList<String>();
    
    /**
     * chaine must not be null, since toCharArray would throw NullPointerException.
     */
    public CsvLineParser(String chaine, char separateur, char delimiteur) {
        this.input = chaine;
        this.chars = chaine.toCharArray();
        this.separator = separateur;
        this.delimiter = delimiteur;
    }

    /**
     * <b>function:</b> parse the input string and return as an array of fields.
     */
    public String[] parse() {
        // loop through each char of string
        for (int i = 0; i < chars.length; i++) {
            // if a delimiter
            if(chars[i]==this.delimiter){                
                // Delimiters are not stripped, so a quoted field keeps its delimiters, e.g. 'a,b'
                // stays one field with quotes included.
                quoted = !quoted;   // toggles quoted mode
                // in case of a text delimiter has added it to the field
                // such as this: '14532'
                if(i==0){
                    // A leading delimiter starts the first field at index 0, since position is
                    // still -1.
                    started = true;
                } // if the delimeter found at the end of the string
                else if(i==chars.length-1){
                    // A closing delimiter on the last character closes the final field here,
                    // because the separator branch below is skipped while quoted mode is off only
                    // after the toggle.
                    if (position+1 < chars.length)  // at least one character remaining
                        addField(position+1, chars.length);
                }
            }
            // unless quoted, check for a separator
            if (!quoted){
                // if separator found at starting point
                if (!started && chars[i]==this.separator){
                    // A separator before any field means the line begins with an empty field.
                    started = true;
                    // remember the separator position; the next field starts at position+1
                    position = i;
                    // if we're at the first character then use empty initial string value
                    if (i == 0){
                        // Only reachable at index 0, since any other first character sets started;
                        // ";a" gives ["", "a"].
                        fields.add(""); 
                    }
                } 
                // if already started and separator found add field
                else if(started && chars[i]==this.separator){                    
                    // Example "a,b": at i=1, addField(0,1) gives "a" and sets position to 1; the
                    // last char then yields substring(2,3) = "b".
                    if (position+1 < chars.length)  // at least one character remaining
                        addField(position+1, i);
                    // add extra blank if separator at the end
                    if (i == chars.length - 1){
                        // A trailing separator yields one more empty field, so "a," gives ["a",
                        // ""].
                        fields.add(""); 
                    }
                }
                // if we have not started and this char is not a separator, then we have already
                // encountered the first field and the position needs to be reset to previous
                // char so that position+1 yields the expected start position next time
                else if (!started && chars[i]!=this.separator){
                    // For "a,b", position becomes -1 at i=0, so the first field starts at index 0.
                    started = true;
                    // a field’s position is set backward so the next calculation can capture the next field
                    position = i - 1;
                    // a single-character line has its only field end here
                    if (i == chars.length - 1)
                        addField(position+1, chars.length);
                }
                // we're at the end of the string and we have a field remaining
                else if (started && i == chars.length - 1){
                    // lets get the last field
                    if (position+1 < chars.length)  // at least one character remaining
                        addField(position+1, chars.length);
                }
            }
        }
        
        // An empty input returns a zero-length array, never null.
        String []field = new String[]{};
        
        // Example with ';' and a quote delimiter: "'a;b';c" gives ["'a;b'", "c"], because the
        // inner ';' falls in quoted mode.
        if(fields.size()>0){
            field = new String[fields.size()];
            for(int j=0; j < fields.size(); j++){
                field[j] = fields.get(j);
            }
        }
        // An unclosed delimiter drops everything after it: "a;'b" gives only ["a"].
        return field;
    }
    
    /**
     * <b>function:</b> adds a field in the field list
     */
    private void addField(int start, int end){
        // end is exclusive and may equal start, which gives an empty field: "a;;b" gives ["a", "",
        // "b"].
        String donnee = this.input.substring(start, end);
        fields.add(donnee);
        // Moving position to the separator index makes the next field start just after it.
        position = end;
    }

    public void printFields() {
        System.out.println();
        // Prints every collected field in brackets, so an empty field shows as [].
        for (Object s : fields.toArray()) {
            System.out.println("[" + s + "]");
        }
    }
    
    /**
     * Demonstrates String.split only; parse is not called here.
     */
    public static void main(String[] args){
        String separateur = ";";
        String ligne = "4216;;4216;Paul Durand;8994216;4216;on;;;;;on;;;;+33600000000;;";
        // String.split drops trailing empty strings, so this count differs from parse on a line
        // ending in separators.
        String[] ds = ligne.split(";");
        System.out.println("ds.length=" + ds.length);
        for(String d:ds){
            System.out.println("["+d+"]");
        }
    }
}
