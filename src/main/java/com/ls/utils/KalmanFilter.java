/*
 * A one-dimensional Kalman filter: the constructor sets the model gains, setInitialState seeds
 * state and covariance, and each correctWithData call predicts and then blends in one measurement.
 */
package com.ls.utils;

public class KalmanFilter {

	private float f;
	private float q;
	private float h;
	private float r;

	private float x0;
	private float p0;

	private float covariance;

	private float currentState;

	private boolean isInitialized = false;

	public KalmanFilter(float F, float Q, float H, float R) {
		f = F;
		q = Q;
		h = H;
		r = R;
	}

	public void setInitialState(float state, float covariance) {
		currentState = state;
		this.covariance = covariance;
		isInitialized = true;
	}

	public void reset() {
		currentState = 0;
		isInitialized = false;
	}

	/**
	 * With f=h=1, q=0, r=1, covariance 1, state 0 and data 2, the gain k is 0.5, so the state
	 * becomes 1 and the covariance 0.5.
	 */
	public void correctWithData(float data) {

		x0 = f * currentState;
		p0 = f * covariance * f + q;

		float k = h * p0 / (h * p0 * h + r);

		currentState = x0 + k * (data - h * x0);
		covariance = (1 - k * h) * p0;
	}

	public float getCurrentState() {
		return currentState;
	}

	public boolean isInitialized() {
		return isInitialized;
	}

}
