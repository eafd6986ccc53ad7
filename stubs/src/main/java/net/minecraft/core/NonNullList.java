// Stand-in for the game's NonNullList: a fixed or growing list that holds no nulls.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;

    private NonNullList(List<E> list) { this.list = list; }

    public static <E> NonNullList<E> create() { return new NonNullList<>(new ArrayList<>()); }

    /**
     * Unlike the game's, this list can grow and accepts a null fill.
     */
    public static <E> NonNullList<E> withSize(int size, E fill) { return new NonNullList<>(new ArrayList<>(Collections.nCopies(size, fill))); }

    @Override public E get(int i) { return list.get(i); }
    @Override public E set(int i, E e) { return list.set(i, Objects.requireNonNull(e)); }
    @Override public void add(int i, E e) { list.add(i, Objects.requireNonNull(e)); }
    @Override public int size() { return list.size(); }
}
