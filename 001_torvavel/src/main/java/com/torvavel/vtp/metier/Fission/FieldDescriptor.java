package com.torvavel.vtp.metier.Fission;

/**
 * Plain holder describing one field by name, position, size, numeric type and Java type name.
 * Every property is boxed and starts null. Nothing is validated or derived here.
 */
public class FieldDescriptor {

    /**
     * Le nom du champ.
     */
    private String name;
    /**
     * La position du champ.
     */
    private Integer position;
    /**
     * La taille du champ.
     */
    private Integer size;
    /**
     * Le type du champ.
     */
    private Integer type;
    /**
     * Le type du champ dans Java
     */
    private String javaType;

    /**
     * @return le nom du champ.
     */
    public String getName() {
        return name;
    }

    /**
     * @param nomChamp le nom du champ.
     */
    public void setName(String nomChamp) {
        name = nomChamp;
    }

    /**
     * @return la position du champ.
     */
    public Integer getPosition() {
        return position;
    }

    /**
     * @param posChamp la position du champ.
     */
    public void setPosition(Integer posChamp) {
        position = posChamp;
    }

    /**
     * @return la taille du champ.
     */
    public Integer getSize() {
        return size;
    }

    /**
     * @param tailleChamp la taille du champ.
     */
    public void setSize(Integer tailleChamp) {
        size = tailleChamp;
    }

    /**
     * @return le type du champ.
     */
    public Integer getType() {
        return type;
    }

    /**
     * @param typeChamp Le type du champ.
     */
    public void setType(Integer typeChamp) {
        type = typeChamp;
    }

    /**
     * @return Le type du champ dans Java
     */
    public String getJavaType() {
        return javaType;
    }

    /**
     * @param typeChampJava Le type du champ dans Java
     */
    public void setJavaType(String typeChampJava) {
        javaType = typeChampJava;
    }

}
