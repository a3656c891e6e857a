package sdk.internal.core.model.entity.data;

import sdk.internal.core.model.entity.BaseEntity;

/**
 * Two untyped public fields; the setters assign directly, and null is allowed.
 */
public class DataCell extends BaseEntity {

    public Object first;
    public Object second;

    public void setFirst(Object first) {
        this.first = first;
    }

    public void setSecond(Object second) {
        this.second = second;
    }
}
