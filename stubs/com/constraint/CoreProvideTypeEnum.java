// Stand-in for the SingSound scoring SDK (com.constraint, not served): where the scorer runs.
package com.constraint;

public enum CoreProvideTypeEnum {
    CLOUD
}
