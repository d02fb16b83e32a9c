/*
 * Shows a month as a grid of day buttons with back and next buttons above it, and works as a date
 * picker. buildDays refills the grid from the month field each time the month, today's marking or
 * the font changes. Clicking a day copies that month into picked, sets the day, and fires
 * "selectionChanged" to the listeners added with addActionListener. getSelectedChoice then wraps
 * the picked date in a PaletteChoice.
 */
package app.util.widgets;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;

/**
 * A month calendar used as the date picker of date fields. Picking a day fires an ActionEvent
 * with the command "selectionChanged"; getSelectedChoice then gives the day.
 */
public class ColorPalette extends JPanel {

  /**
   * Kept at day 1 of the shown month. This lets DAY_OF_WEEK give the month's first weekday, and
   * moving by months never spills over from a long month into a later one.
   */
  private Calendar month = Calendar.getInstance();
  /**
   * Null until the first click on a day.
   */
  private Calendar picked = null;
  private JLabel monthLabel = new JLabel("", SwingConstants.CENTER);
  private JPanel header = new JPanel(new BorderLayout());
  /**
   * Seven columns, and seven rows: one row of weekday names and six rows of weeks, which is why
   * buildDays fills up to 42 day cells.
   */
  private JPanel days = new JPanel(new GridLayout(7, 7, 1, 1));
  private JLabel preview = new JLabel("", SwingConstants.CENTER);
  private EventListenerList listeners = new EventListenerList();
  private Color todayColor = Color.red;
  private int todayStyle = 0;
  private Font dayFont = null;

  public ColorPalette() {
    super(new BorderLayout(2, 2));
    month.set(Calendar.DAY_OF_MONTH, 1);
    JButton back = navButton("<", -1);
    JButton next = navButton(">", 1);
    header.add(back, BorderLayout.WEST);
    header.add(monthLabel, BorderLayout.CENTER);
    header.add(next, BorderLayout.EAST);
    add(header, BorderLayout.NORTH);
    add(days, BorderLayout.CENTER);
    // Fixed at construction, in the default locale's long date format. The label is not updated
    // when the date changes later.
    preview.setText(DateFormat.getDateInstance(DateFormat.LONG).format(Calendar.getInstance().getTime()));
    preview.setVisible(false);
    add(preview, BorderLayout.SOUTH);
    buildDays();
  }

  private JButton navButton(String text, final int step) {
    JButton b = new JButton(text);
    b.setMargin(new Insets(0, 4, 0, 4));
    b.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The step is -1 or +1, and the day stays at 1.
        month.add(Calendar.MONTH, step);
        buildDays();
      }
    });
    return b;
  }

  private void buildDays() {
    days.removeAll();
    monthLabel.setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
    // The array is indexed by Calendar.SUNDAY (1) to SATURDAY (7); element 0 is empty.
    String[] names = new DateFormatSymbols().getShortWeekdays();
    int first = month.getFirstDayOfWeek();
    for (int i = 0; i < 7; i++) {
      // Rotates the names to start at the first day of the week. With Monday (2) first, i = 0
      // gives index 2 (Monday) and i = 6 gives (1 + 6) % 7 + 1 = 1 (Sunday).
      JLabel name = new JLabel(names[(first - 1 + i) % 7 + 1], SwingConstants.CENTER);
      if (dayFont != null)
        name.setFont(dayFont);
      days.add(name);
    }
    // Empty cells before day 1. A month starting on Wednesday (4) with Monday (2) first gives (4 -
    // 2 + 7) % 7 = 2 blanks.
    int blanks = (month.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
    for (int i = 0; i < blanks; i++)
      days.add(new JLabel());
    Calendar today = Calendar.getInstance();
    int count = month.getActualMaximum(Calendar.DAY_OF_MONTH);
    for (int d = 1; d <= count; d++) {
      final int day = d;
      JButton b = new JButton(String.valueOf(d));
      b.setMargin(new Insets(1, 1, 1, 1));
      if (dayFont != null)
        b.setFont(dayFont);
      // Today is marked only while the current month is shown.
      if (today.get(Calendar.YEAR) == month.get(Calendar.YEAR) && today.get(Calendar.MONTH) == month.get(Calendar.MONTH)
          && today.get(Calendar.DAY_OF_MONTH) == d) {
        // Style 0 colours today's number, any other style draws a frame round it.
        if (todayStyle == 0)
          b.setForeground(todayColor);
        else
          b.setBorder(BorderFactory.createLineBorder(todayColor, todayStyle));
      }
      b.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // A clone, so moving to another month later does not change the picked date. day is the
          // value captured for this button.
          picked = (Calendar) month.clone();
          picked.set(Calendar.DAY_OF_MONTH, day);
          fireSelection();
        }
      });
      days.add(b);
    }
    // Fills the grid to 42 cells. The most a month needs is 6 blanks plus 31 days, which is 37, so
    // the grid always has 49 cells and keeps its row heights.
    for (int i = blanks + count; i < 42; i++)
      days.add(new JLabel());
    // Needed because the children were replaced after the panel was laid out.
    days.revalidate();
    days.repaint();
  }

  private void fireSelection() {
    ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "selectionChanged");
    // Listeners are called in the order of the array taken here.
    ActionListener[] list = listeners.getListeners(ActionListener.class);
    for (int i = 0; i < list.length; i++)
      list[i].actionPerformed(event);
  }

  public void addActionListener(ActionListener listener) {
    listeners.add(ActionListener.class, listener);
  }

  /** How today is marked: style 0 colours its number, a style above 0 is a frame that wide. */
  public void setStrokeStyle(int style, Color color) {
    // The new style shows only after the rebuild.
    todayStyle = style;
    todayColor = color;
    buildDays();
  }

  /** Background of the month header. */
  public void setBackgroundColor(Color color) {
    header.setBackground(color);
    header.setOpaque(true);
  }

  @Override
  public void setFont(Font font) {
    super.setFont(font);
    dayFont = font;
    // The null check covers a call made while the JPanel constructor runs, before this class's
    // fields are set. In that case the dayFont assigned here is then reset to null by its field
    // initialiser.
    if (monthLabel != null) {
      monthLabel.setFont(font);
      preview.setFont(font);
      buildDays();
    }
  }

  /** Shows today's date below the days. */
  public void setShowPreview(boolean show) {
    preview.setVisible(show);
  }

  /** The picked day, or null before a day is picked. */
  public PaletteChoice getSelectedChoice() {
    // Each call returns a new PaletteChoice.
    return (picked == null) ? null : new PaletteChoice(picked.getTime());
  }
}
