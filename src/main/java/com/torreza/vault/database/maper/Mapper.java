/*
 * Generic one-way conversion from a value of type From to a value of type To.
 */
package com.torreza.vault.database.maper;

public interface Mapper<From, To> {
    To map(From from);
}
