/*
 * Shared view of annex entries such as Genre: a label and a Sourceacq.
 */
package com.torvavel.vtp.metier.stats;

import com.torvavel.vtp.metier.Sourceacq;

public interface IAnnexes {
    public Sourceacq getSourceacq();

    public String getLibelle();
}
