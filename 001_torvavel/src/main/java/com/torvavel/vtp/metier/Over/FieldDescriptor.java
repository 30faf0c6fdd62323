package com.torvavel.vtp.metier.Over;

/**
 * Decrit un champ (Field) du fichier en entree
 *
 */
public class FieldDescriptor {
	/**
	 * Nom du champ
	 */
	private String name;
	
	private Integer position;
	
	//longueur du champ
	private Integer size;
	
	private Integer type;
	
	private String javaType;

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param nomChamp the name to set
	 */
	public void setName(String nomChamp) {
		this.name = nomChamp;
	}

	/**
	 * @return the position
	 */
	public Integer getPosition() {
		return position;
	}

	/**
	 * @param posChamp the position to set
	 */
	public void setPosition(Integer posChamp) {
		this.position = posChamp;
	}

	/**
	 * @return the size
	 */
	public Integer getSize() {
		return size;
	}

	/**
	 * @param tailleChamp the size to set
	 */
	public void setSize(Integer tailleChamp) {
		this.size = tailleChamp;
	}

	/**
	 * @return the type
	 */
	public Integer getType() {
		return type;
	}

	/**
	 * @param typeChamp the type to set
	 */
	public void setType(Integer typeChamp) {
		this.type = typeChamp;
	}

	/**
	 * @return the javaType
	 */
	public String getJavaType() {
		return javaType;
	}

	/**
	 * @param typeChampJava the javaType to set
	 */
	public void setJavaType(String typeChampJava) {
		this.javaType = typeChampJava;
	}
}
