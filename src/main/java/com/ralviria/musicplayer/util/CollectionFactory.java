/*
 * Static helpers that create empty ArrayList and LinkedList instances, with the element type
 * inferred from the caller.
 */
package com.ralviria.musicplayer.util;

import java.util.ArrayList;
import java.util.LinkedList;

public final class CollectionFactory {

    public static final <E> ArrayList<E> newArrayList() {
        return new ArrayList<E>();
    }

    public static final <E> LinkedList<E> newLinkedList() {
        return new LinkedList<E>();
    }

}
