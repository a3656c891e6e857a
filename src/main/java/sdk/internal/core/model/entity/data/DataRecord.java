/*
 * Untyped entity with two public slots that are set through setters and read directly as fields.
 */
package sdk.internal.core.model.entity.data;

import sdk.internal.core.model.entity.BaseEntity;

public class DataRecord extends BaseEntity {

    public Object first;
    public Object second;

    public void setFirst(Object first) {
        this.first = first;
    }

    public void setSecond(Object second) {
        this.second = second;
    }
}
