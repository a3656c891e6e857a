/*
 * Untyped entity with four public slots; all four have setters, but only the fourth has a getter,
 * so the other three are read directly as fields.
 */
package sdk.internal.core.model.entity.data;

import sdk.internal.core.model.entity.BaseEntity;

public class DataHolder extends BaseEntity {

    public Object first;
    public Object second;
    public Object third;
    public Object fourth;

    public void setFirst(Object first) {
        this.first = first;
    }

    public void setSecond(Object second) {
        this.second = second;
    }

    public void setThird(Object third) {
        this.third = third;
    }

    public Object getFourth() {
        return fourth;
    }

    public void setFourth(Object fourth) {
        this.fourth = fourth;
    }
}
