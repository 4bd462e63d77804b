/*
 * Keeps a one-to-one pairing between left keys and right values in two HashMaps kept in step, so
 * lookups work in either direction. Every mutator updates both maps together, which keeps them the
 * same size.
 */
package selveria.cfmu.common.iem;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BijectiveHashMap<K,V> {

    private HashMap<K,V> left2right = new HashMap<>();
    private HashMap<V,K> right2left = new HashMap<>();

    /**
     * Any existing pair using either side is dropped first. Example: with a->1 and b->2, put(a,2)
     * removes 1 and b, leaving only a->2.
     */
    public void put(K left, V right){
        if( left == null || right == null) throw new NullPointerException();
        if(left2right.containsKey(left)){ // remove old left from right2left
            right2left.remove(left2right.get(left));
        }
        if(right2left.containsKey(right)){ // remove old right from left2right
            left2right.remove(right2left.get(right));
        }
        left2right.put(left,right);
        right2left.put(right,left);
    }

    /**
     * The returned maps are read-only wrappers over the live maps, so they show later changes.
     */
    public Map<K,V> getLeftView(){
        return Collections.unmodifiableMap(left2right);
    }

    public Map<V,K> getRightView(){
        return Collections.unmodifiableMap(right2left);
    }

    public boolean containsLeftKey(K key){
        if(left2right != null){
            return left2right.containsKey(key);
        }else{
            return false;
        }
    }

    public boolean containsRightKey(V key){
        if(right2left != null){
            return right2left.containsKey(key);
        }else{
            return false;
        }
    }

    public void removeByLeftKey(K left){
        if(left == null ) throw new NullPointerException();
        if(left2right.containsKey(left)){
            // The paired right value must be removed while the left entry still exists to find it.
            right2left.remove(left2right.get(left));
        }
        left2right.remove(left);
    }

    public void removeByRightKey(V right){
        if(right == null ) throw new NullPointerException();
        if(right2left.containsKey(right)){
            left2right.remove(right2left.get(right));
        }
        right2left.remove(right);
    }

    public V getRight(K left){
        return left2right.get(left);
    }

    public K getLeft(V right){
        return right2left.get(right);
    }

    /**
     * Either map would give the same count, since pairs are always added and removed together.
     */
    public int size() {
        return left2right.size();
    }

    public boolean isEmpty() {
        return left2right.isEmpty();
    }
}
