package com.jalnetor.game.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IteratorUtils
{
    // Drains the iterator into a list; estimatedSize only sets the starting capacity.
    public static <E> List<E> toList(Iterator<? extends E> iterator, int estimatedSize)
    {
        List<E> list = new ArrayList<>(estimatedSize);
        while (iterator.hasNext())
            list.add(iterator.next());
        return list;
    }
}
