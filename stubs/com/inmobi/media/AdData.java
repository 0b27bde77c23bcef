/*
 * Stand-in for an InMobi ads SDK internal (see ViewFactories): ad data, of which there is none.
 */
package com.inmobi.media;

class AdData {
}
