package com.torvavel.vtp.metier.hardware.interfaces.windows;

import java.io.File;

/**
 * This class provides access to the volume informations of the operating
 * system (windows only).
 */
public abstract class VolumeInformation {
    /**
     * Relative paths such as "." resolve against the process working directory.
     */
    public static VolumeInformation createVolumeInformation(String path) {
        File pathFile = new File(path);
        return createVolumeInformation(pathFile);
    }

    /**
     * Always returns the JNI-backed Windows implementation, whatever the path.
     */
    public static VolumeInformation createVolumeInformation(File pathFile) {        
            return new VolumeInformation_win_jni(pathFile);
    }

    public abstract String getDiskSerial();

    public abstract String getDiskLabel();

    public abstract String getFileSystem();
}
