package net.tortara.runtopia.app.placepicker.google.internel;

/**
 * Outcome of one web-service call: either an error or a typed result.
 */
public interface ApiResponse<T> {

    public boolean successful();

    /**
     * Non-null if {@link #successful()} is false.
     *
     */
    public Exception getError();

    /**
     * Non-null if {@link #successful()} is true.
     * The type of this object is determined by the endpoint hit to generate the response.
     *
     */
    public T getResult();

}
