/**
 * A component that has a value.
 * 
 */
public interface ValueHolder
{
    /**
     * Associate the value given with this component.
     * 
     * @param value
     *            the new value
     */
    void setValue(int value);

    /**
     * Get the value of this component
     * 
     * @return the value of this component
     */
    int getValue();
}
