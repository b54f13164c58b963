/*
 * Distinct int codes named for the signature, POP and POD steps.
 */
package com.velrimex.model;

public class Constant {
    public static final int INTENT_CODE_GET_SIGNATURE= 1;
    public static final int INTENT_CODE_DO_POP= 2;
    public static final int INTENT_CODE_DO_POD= 3;
    public static final int INTENT_CODE_WRITE_SIGNATURE=4;

}
