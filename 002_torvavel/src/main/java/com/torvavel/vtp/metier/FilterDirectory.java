package com.torvavel.vtp.metier;

/**
 * Not a persistence entity. It pairs a field name with a flag that starts false.
 */
public class FilterDirectory {
    
    private String name;
    private boolean expressionResult = false;

    /**
     * The private no-argument constructor forces callers to give a field name.
     */
    @SuppressWarnings("unused")
    private FilterDirectory() {
    }

    /**
     * Construction.
     * 
     * @param fieldName
     *            nom de l'attribut de l'objet
     */
    public FilterDirectory(final String fieldName) {
        this.name = fieldName;
    }
    
    /**
     * Obtenir le nom de l'attribut de l'objet.
     * 
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Definir le nom de l'attribut de l'objet.
     * 
     * @param fieldName
     *            nom de l'attribut de l'objet
     */
    public void setName(final String fieldName) {
        this.name = fieldName;
    }

    /**
     * @return the expressionResult
     */
    public boolean isExpressionResult() {
        return expressionResult;
    }

    /**
     * @param expressionResult the expressionResult to set
     */
    public void setExpressionResult(final boolean expressionResult) {
        this.expressionResult = expressionResult;
    }
}
