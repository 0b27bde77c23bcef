package com.torreza.vault.block_2048;

//////////field size types//////////////////////
public enum Field_Type {
    /**
     * Rows and columns per side of a square field.
     */
    Field4x4, Field5x5, Field6x6
}
