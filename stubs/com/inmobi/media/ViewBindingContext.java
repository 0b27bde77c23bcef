/*
 * Stand-in for an InMobi ads SDK internal (see ViewFactories): what a view is bound in.
 */
package com.inmobi.media;

class ViewBindingContext {
}
