/*
 * Lets RatingPresenter dismiss the prompt after either button.
 */
package ratingview;

public interface RatingView {

    void close();
}
