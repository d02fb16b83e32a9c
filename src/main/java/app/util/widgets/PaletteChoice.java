package app.util.widgets;

import java.util.Date;

/**
 * The day picked in a ColorPalette date picker.
 */
public class PaletteChoice {

  private Date date;

  public PaletteChoice(Date date) {
    this.date = date;
  }

  /** The picked date. */
  public Date getSelectedColor() {
    return date;
  }
}
