/*
 * Entity with three untyped public slots and a setter for each; only the third has a getter, so
 * the first two are read directly as fields.
 */
package sdk.internal.core.model.entity.holder;

import sdk.internal.core.model.entity.BaseEntity;

public class TripleHolder extends BaseEntity {

    public Object first;
    public Object second;
    public Object third;

    public void setFirst(Object first) {
        this.first = first;
    }

    public void setSecond(Object second) {
        this.second = second;
    }

    public Object getThird() {
        return third;
    }

    public void setThird(Object third) {
        this.third = third;
    }
}
