// Replacement for the plug-in framework's (kd.ebg.egf) order of a paged query.
package kd.ebg.egf.common.model.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The order of a query: a list of {@link Order} (property and direction).
 */
public class Sort implements Serializable {
    private static final long serialVersionUID = 1L;

    private final List<Order> orders;

    public Sort(List<Order> orders) {
        this.orders = orders == null ? new ArrayList<>(0) : new ArrayList<>(orders);
    }

    public static Sort unsorted() {
        return new Sort(Collections.emptyList());
    }

    public List<Order> toList() {
        return Collections.unmodifiableList(orders);
    }

    @Override
    public String toString() {
        return orders.isEmpty() ? "UNSORTED" : orders.toString();
    }

    /** Ascending or descending. */
    public enum Direction {
        ASC, DESC
    }

    /** One property and its direction. */
    public static class Order implements Serializable {
        private static final long serialVersionUID = 1L;

        private final Direction direction;
        private final String property;

        public Order(Direction direction, String property) {
            this.direction = direction == null ? Direction.ASC : direction;
            this.property = property;
        }

        public Direction getDirection() { return direction; }
        public String getProperty() { return property; }

        @Override
        public String toString() {
            return property + ": " + direction;
        }
    }
}
