package com.cynemex.ai38_v2.net;

import java.util.ArrayList;
import java.util.List;

/**
 * A small query over a list: map its items, then join them as text.
 */
public class Linq<T> {

    public interface Func<T, R> {
        R apply(T item);
    }

    private final List<T> items;

    private Linq(List<T> items) {
        this.items = items;
    }

    /**
     * A null list counts as empty.
     */
    public static <T> Linq<T> of(List<T> items) {
        return new Linq<>(items == null ? new ArrayList<>() : items);
    }

    public <R> Linq<R> map(Func<? super T, ? extends R> func) {
        List<R> result = new ArrayList<>();
        for (T item : items) {
            result.add(func.apply(item));
        }
        return new Linq<>(result);
    }

    public String join(String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(items.get(i));
        }
        return builder.toString();
    }
}
