// Stand-in for PlayerBase (com.kk.taurus.playerbase), which no registry serves: a decoder plan, written from the app's calls.
package com.kk.taurus.playerbase.entity;

/** A decoder: its id and the class name of a BaseInternalPlayer with a no-arg constructor (the description is not kept). */
public class DecoderPlan {

    private final int idNumber;
    private final String classPath;

    public DecoderPlan(int idNumber, String classPath, String desc) {
        this.idNumber = idNumber;
        this.classPath = classPath;
    }

    public int getIdNumber() {
        return idNumber;
    }

    public String getClassPath() {
        return classPath;
    }
}
