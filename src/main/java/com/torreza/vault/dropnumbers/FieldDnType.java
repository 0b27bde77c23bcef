package com.torreza.vault.dropnumbers;

/**
 * All possible field types
 */
public enum FieldDnType {
    Field5x7
}
