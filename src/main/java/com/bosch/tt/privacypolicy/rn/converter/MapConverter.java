package com.bosch.tt.privacypolicy.rn.converter;

/**
 * Interface for the definition of the model objects which can be transferred to the JS layer.
 *
 * @param <M>
 *         the model type which is converted
 */
public interface MapConverter<M> {
}
