package com.velvenex.radiomarcavalladolid.modules.events;

import com.velvenex.radiomarcavalladolid.R;
import com.velvenex.radiomarcavalladolid.RadioApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One event of the list; its date is kept as the text the server sent, in the
 * formato_fecha_evento pattern, and parsed on demand.
 */
public class EventItem {
  private String id;
  private String title;
  private String fecha;
  private String content;
  
  public EventItem(String id, String title, String fecha, String content) {
    this.id = id;
    this.title = title;
    this.fecha = fecha;
    this.content = content;
  }
  
  public String getID() {
    return id;
  }
  
  public String getTitle() {
    return title;
  }
  
  public String getContent() {
    return content;
  }
  
  /**
   * Null when the text does not match the pattern.
   */
  public Date getDate() {
    try {
      return new SimpleDateFormat(RadioApplication.getInstance().getString(R.string
          .formato_fecha_evento), Locale.getDefault()).parse(fecha);
    } catch (ParseException e) {
      e.printStackTrace();
      return null;
    }
  }
  
  /**
   * The date as the list row shows it, e.g. "25/12/2018 20:30"; an unparseable date is shown as
   * it came.
   */
  public String getDateText() {
    Date date = getDate();
    return date != null ? new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(date) : fecha;
  }
}
