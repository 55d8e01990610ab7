/*
 * Keeps a LinkedHashMap together with two parallel lists of keys and values, so entries can be
 * read by position as well as by key. put and remove keep the lists in step with the map, and Copy
 * builds a new map by putting the entries in index order.
 */
package com.pririlio.altinbarkodsayim.reader.helper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class IndexedHashMap<K,V> extends LinkedHashMap<K,V>
{
    /**
     * Keys in insertion order; a key's position here is the index used by getKey, getValue and
     * getIndex, and matches its slot in values.
     */
    private ArrayList<K> keys = new ArrayList<>();
    private ArrayList<V> values = new ArrayList<>();

    @Override
    public void clear()
    {
        keys.clear();
        values.clear();
        super.clear();
    }

    public ArrayList<K> getKeys()
    {
        // Returns the backing list itself, not a copy.
        return keys;
    }

    @Override
    public V put(K k, V v)
    {
        // A key already present keeps its index and only its value changes.
        boolean present = containsKey(k);
        V res = super.put(k,v);
        if (present) {
            values.set(keys.indexOf(k), v);
        } else {
            keys.add(k);
            values.add(v);
        }
        return res;
    }


    public IndexedHashMap<K,V> Copy(){
        IndexedHashMap<K, V> clone = new IndexedHashMap<>();

        // Copies entries in index order, so the clone has the same indexes; keys and values are
        // shared references, not duplicated.
        for (int i = 0; i < keys.size(); i++) {
            clone.put(keys.get(i), values.get(i));
        }

        return clone;
    }


    public K getKey(int index) {
        // An index outside the list returns null instead of throwing, unlike getValue.
        try {
            return keys.get(index);
        }catch (Exception ex){
            return null;
        }

    }

    public int getIndex(Object key) {
        // Returns -1 for an absent key.
        return keys.indexOf(key);
    }

    public V getValue(int index)
    {
        return  values.get(index);
    }

    @Override
    public V remove(Object k)
    {
        // Removing a key shifts every later index down by one; an absent key leaves both lists
        // unchanged.
        int index = keys.indexOf(k);
        if (index >= 0) {
            keys.remove(index);
            values.remove(index);
        }
        return super.remove(k);
    }
}
