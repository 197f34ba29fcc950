// Stand-in for the SingSound scoring SDK (com.constraint, not served): the audio format setting.
package com.constraint;

public enum AudioTypeEnum {
    WAV
}
