/*
 * Pairs a clock's order value with its unique key.
 */
package app.clock;

public class OrderKey {
    public int order;
    public String key;

    public OrderKey(int order, String key) {
        this.order = order;
        this.key = key;
    }
}
