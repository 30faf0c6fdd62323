/*
 * Holds the text read back from an exchange together with a flag saying whether the read
 * succeeded.
 */
package com.torvavel.telecollecteur.impl;

class ReponseLecture {
	private String reponse;
	private boolean lectureOk = true;
	
	
	private ReponseLecture(){
		
	}
	
	public ReponseLecture(String reponse, boolean lectureOk){
		this.reponse = reponse;
		this.lectureOk = lectureOk;
	}
	
	public String getReponse() {
		return reponse;
	}
	
	// Keeps only the last 100 characters of the response
	public String getReponseCourte() {
		String repCourte = "";
		if (this.reponse == null || this.reponse.trim().isEmpty()) {
			return repCourte;
		}
		
		int lg = this.reponse.length();
		
		// For a 250-character response this returns "..." plus the last 100 characters, 103 in
		// total; at 100 characters or fewer the text is returned unchanged.
		if (lg - 100 > 0) {
			repCourte = this.reponse.substring(lg - 100, lg);
			repCourte = "..." + repCourte;
		}
		else
			repCourte = this.reponse;
		
		return repCourte;
	}
		
	public void setReponse(String reponse) {
		this.reponse = reponse;
	}
	
	public boolean isLectureOk() {
		return lectureOk;
	}
	
	public void setLectureOk(boolean lectureOk) {
		this.lectureOk = lectureOk;
	}
}
