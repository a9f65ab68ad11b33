/*
 * Lets PictureActionPresenter close its dialog after any click.
 */
package pictureview;

public interface DismissableView {

    void close();
}
