/*
 * Shows a list of events fetched with the XML-RPC method "wp.getEventos" and, when a row is
 * tapped, slides a detail pane over the list with the event's title, its HTML content in a WebView
 * and a countdown to its start. A tap goes through eventSelected, which records eventoElegido,
 * rebuilds the adapter to highlight that row and calls showEvent(true). That starts the countdown
 * and a Timer that every minute asks "wp.getEvento" for the chosen event and reloads the pane.
 * View work from the request callbacks and the Timer is posted with runOnUiThread and guarded by
 * act, which onDetach sets to null. The client must be built in onCreateView before any request,
 * and events must hold the chosen index before the detail, share or timer code reads it.
 */
package com.velvenex.radiomarcavalladolid.modules.events;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvenex.radiomarcavalladolid.R;
import com.velvenex.radiomarcavalladolid.RadioApplication;
import com.velvenex.radiomarcavalladolid.helpers.ConstantsHelper;
import com.velvenex.radiomarcavalladolid.helpers.ShareHelper;
import com.velvenex.radiomarcavalladolid.helpers.VelvenexGeneralHelper;
import com.velvenex.radiomarcavalladolid.helpers.rest.RESTHelper;
import com.velvenex.radiomarcavalladolid.modules.main.MainActivity;

import de.timroes.axmlrpc.XMLRPCCallback;
import de.timroes.axmlrpc.XMLRPCClient;
import de.timroes.axmlrpc.XMLRPCException;
import de.timroes.axmlrpc.XMLRPCServerException;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Rows of EventsListAdapter report taps through eventSelected, which this class implements.
 */
public class EventsFragment extends Fragment implements EventsAdapterListener {
  @BindView(R.id.eventsFragmentListView)
  ListView eventsListView;
  @BindView(R.id.eventTitle)
  TextView eventTitle;
  @BindView(R.id.quedan)
  TextView quedan;
  @BindView(R.id.eventContainer)
  View eventContainer;
  @BindView(R.id.listado_container)
  View listadoContainer;
  @BindView(R.id.webview)
  WebView webView;
  
  private EventsListAdapter adapter;
  private ArrayList<EventItem> events;
  /**
   * Index into events of the event on show, 0 until a row is tapped; the share button, detail
   * pane, countdowns and per-minute request all read it, so it must be within the bounds of events
   * when any of them run.
   */
  private int eventoElegido;
  private XMLRPCClient client;
  /**
   * IDs returned by callAsync, kept so onPause can cancel the list call and the latest
   * single-event call.
   */
  private long eventsRequestID, eventRequestID;
  /**
   * A cancelled Timer cannot be reused, so showEventContents makes a new Timer and task each time
   * the pane opens.
   */
  private Timer timer;
  private MyTimerTask updateTask;
  /**
   * countDownTimer counts to the event's start and matchCountDownTimer through the live window
   * after it; both are cancelled before either is started, so only one writes to quedan.
   */
  private CountDownTimer countDownTimer, matchCountDownTimer;
  /**
   * Host activity from onAttach to onDetach; callbacks arriving after detach find null and skip
   * their work.
   */
  private Activity act;
  
  @Override
  public void onAttach(Context ctx) {
    super.onAttach(ctx);
    // Only an Activity context is kept; any other leaves act null, which turns the later UI
    // callbacks into no-ops.
    if (ctx instanceof Activity)
      act = (Activity) ctx;
  }
  
  @Override
  public void onDetach() {
    super.onDetach();
    // Stops further runs of the per-minute event request once the fragment leaves its activity.
    if (timer != null)
      timer.cancel();
    act = null;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_events, container, false);
    ButterKnife.bind(this, v);
    
    // Tells the host's presenter that the events section is current; the cast requires the host to
    // be a MainActivity.
    if (act != null) {
      ((MainActivity) act).getPresenter().setCurFrag(ConstantsHelper.FRAGMENT_EVENTS);
    }
    try {
      // A malformed URL constant prints its trace and leaves client null.
      client = new XMLRPCClient(new URL(ConstantsHelper.xmlRPCUrl));
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
    // Without a connection no list is requested for this view.
    if (RESTHelper.getInstance().checkConnectivity(act)) {
      obtainEventosFromFeed();
    }
    
    return v;
  }
  
  @OnClick(R.id.event_close)
  public void eventCloseButtonPressed() {
    showEvent(false);
  }
  
  @OnClick(R.id.event_share)
  public void eventShareButtonPressed() {
    // Passes the chosen event's title and four texts to ShareHelper: the first, third and fourth
    // fill events_share with app name, title and package name in that order, the second fills
    // events_share2 with package name, app name and title.
    ShareHelper share = new ShareHelper(act,
        events.get(eventoElegido).getTitle(),
        String.format(getString(R.string.events_share),
            getString(R.string.app_name),
            events.get(eventoElegido).getTitle(), RadioApplication.getInstance().getPackageName()),
        String.format(getString(R.string.events_share2), RadioApplication.getInstance().getPackageName(),
            getString(R.string.app_name), events.get(eventoElegido).getTitle()),
        String.format(getString(R.string.events_share),
            getString(R.string.app_name),
            events.get(eventoElegido).getTitle(), RadioApplication.getInstance().getPackageName()),
        String.format(getString(R.string.events_share),
            getString(R.string.app_name),
            events.get(eventoElegido).getTitle(), RadioApplication.getInstance().getPackageName()));
    share.share();
  }
  
  /**
   * Opening fills the title and WebView, slides the pane in from the right edge while the list
   * slides out to the left, both over 500 ms, and restarts the countdown; closing runs the slides
   * in reverse and stops the pane's timers.
   */
  @SuppressLint("NewApi")
  private void showEvent(boolean show) {
    if (show) {
      showEventContents();
      eventTitle.setText(events.get(eventoElegido).getTitle());
      final String content;
      // Null or empty content falls back to a placeholder text instead of an empty body.
      if ((events.get(eventoElegido).getContent() != null) && (events.get(eventoElegido)
          .getContent().length() != 0)) {
        // Both spellings of the salto marker, with and without a space after the colon, become two
        // line breaks.
        content = "<html><head><style type=\"text/css\">body{font-size:75%;font-family:\"Bree Serif\";line-height:13pt;}</style></head><body>" +
            events.get(eventoElegido).getContent().replaceAll("\\[app:salto\\]",
                "<br /><br />").replaceAll("\\[app: salto\\]", "<br /><br />");
      } else {
        content = "<html><head><style type=\"text/css\">body{font-size:75%;font-family:\"Bree Serif\";line-height:13pt;}</style></head><body>" + "Próximamente...";
      }
      // With a null base URL the WebView gives the page the address about:blank.
      webView.loadDataWithBaseURL(null, (content + "</body></html"), "text/html", "utf-8", "");
      
      eventContainer.setVisibility(View.VISIBLE);
      // Starts one screen width to the right and ends at x = 0, so the pane enters from the right
      // edge.
      ObjectAnimator o = ObjectAnimator.ofFloat(eventContainer, "x",
              VelvenexGeneralHelper.getScreenWidth(act), 0);
      o.setDuration(500);
      o.start();
      ObjectAnimator o2 = ObjectAnimator.ofFloat(listadoContainer, "x", 0, -VelvenexGeneralHelper
          .getScreenWidth(act));
      o2.setDuration(500);
      o2.start();
      
      // Starts the countdown for the newly chosen event; the per-minute refresh was already
      // scheduled by showEventContents above.
      refreshEventContainer();
    } else {
      ObjectAnimator o = ObjectAnimator.ofFloat(eventContainer, "x", 0, VelvenexGeneralHelper
          .getScreenWidth(act));
      o.setDuration(500);
      o.start();
      // The pane is set GONE only after it has slid out, so it stays visible during the animation.
      o.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator arg0) {
        }
        
        @Override
        public void onAnimationRepeat(Animator arg0) {
        }
        
        @Override
        public void onAnimationEnd(Animator arg0) {
          eventContainer.setVisibility(View.GONE);
        }
        
        @Override
        public void onAnimationCancel(Animator arg0) {
        }
      });
      ObjectAnimator o2 = ObjectAnimator.ofFloat(listadoContainer, "x", -VelvenexGeneralHelper
          .getScreenWidth(act), 0);
      o2.setDuration(500);
      o2.start();
      
      // Stops the Timer and both countdowns and empties the WebView, so nothing keeps writing to
      // the closed pane.
      hideEventContents();
    }
  }
  
  private void obtainEventosFromFeed() {
    // A new list on each call, so a reload replaces earlier results instead of adding to them.
    events = new ArrayList<>();
    
    if (RESTHelper.getInstance().checkConnectivity(act)) {
      // Calls "wp.getEventos" with no parameters; the returned ID lets onPause cancel the call.
      eventsRequestID = client.callAsync(new XMLRPCCallback() {
        @Override
        public void onResponse(long id, final Object result) {
          if (act != null) {
            // Format for the replacement date below, read from resources in the default locale.
            final SimpleDateFormat sdf = new SimpleDateFormat(act.getResources().getString(R
                .string.formato_fecha_evento), Locale.getDefault());
            
            // An array result holds one map per event and a lone map counts as one event; any
            // other result, null included, adds nothing.
            if (result instanceof Object[]) {
              Object[] r = (Object[]) result;
              if (r.length > 0)
                if (r[0] instanceof Map<?, ?>) {
                  // Every element is cast to a map because the first one is a map; each needs
                  // non-null "fecha", "ID", "titulo" and "contenido" values, since toString is
                  // called on all four.
                  for (Object aR : r) {
                    Map<?, ?> item = (Map<?, ?>) aR;
                    String date = item.get("fecha").toString();
                    // A date string containing "-00" is replaced by today's date in the resource
                    // format, so the event carries today's date instead.
                    if (date.contains("-00"))
                      date = sdf.format(new Date());
                    events.add(new EventItem(item.get("ID").toString(), item.get("titulo")
                        .toString(), date, item.get("contenido").toString()));
                  }
                }
              // Called once after the whole array is read; it posts the list update to the UI
              // thread.
              refreshListView();
            } else if ((result != null) && (result instanceof Map<?, ?>)) {
              Map<?, ?> r = (Map<?, ?>) result;
              String date = r.get("fecha").toString();
              if (date.contains("-00"))
                date = sdf.format(new Date());
              events.add(new EventItem(r.get("ID").toString(), r.get("titulo").toString(),
                  date, r.get("contenido").toString()));
              refreshListView();
            }
          }
        }
        
        @Override
        public void onError(long id, XMLRPCException error) {
          // Transport failures and server faults both show the same long toast, posted to the UI
          // thread.
          if (act != null)
            act.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                if (act != null)
                  Toast.makeText(act, R.string.error_events_loading, Toast.LENGTH_LONG).show();
              }
            });
        }
        
        @Override
        public void onServerError(long id, XMLRPCServerException error) {
          if (act != null)
            act.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                if (act != null)
                  Toast.makeText(act, R.string.error_events_loading, Toast.LENGTH_LONG).show();
              }
            });
        }
      }, "wp.getEventos");
    } else {
      // Reached when connectivity is lost between onCreateView's check and this one.
      Toast.makeText(act, R.string.error_no_connection, Toast.LENGTH_LONG).show();
    }
  }
  
  private void refreshListView() {
    if (act != null) {
      act.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (act != null) {
            // A view made again (back from another section) has a new list without an adapter.
            if (adapter == null || eventsListView.getAdapter() != adapter) {
              adapter = new EventsListAdapter(act, EventsFragment.this, events, eventoElegido);
              eventsListView.setAdapter(adapter);
            } else {
              // An adapter already on this list is only told to redraw its rows.
              adapter.notifyDataSetChanged();
            }
          }
        }
      });
    }
  }
  
  private void refreshEventContainer() {
    // Does nothing before the list request has created events; after that the chosen index must be
    // valid.
    if (events != null) {
      eventTitle.setText(events.get(eventoElegido).getTitle());
      
      Calendar time = Calendar.getInstance();
      time.setTime(events.get(eventoElegido).getDate());
      
      // The event's Calendar fields are copied into a Time, which also counts months from 0, so
      // toMillis can give the start in milliseconds; toMillis(true) ignores daylight saving.
      Time t = new Time();
      t.set(time.get(Calendar.SECOND), time.get(Calendar.MINUTE), time.get(Calendar.HOUR_OF_DAY),
          time.get(Calendar.DATE), time.get(Calendar.MONTH), time.get(Calendar.YEAR));
      
      long matchDate = t.toMillis(true);
      
      Time now = new Time();
      now.setToNow();
      // Milliseconds from now to the start, negative once the event has begun.
      final long mSecondsTillBegin = matchDate - now.toMillis(true);
      
      if (countDownTimer != null) {
        countDownTimer.cancel();
      }
      if (matchCountDownTimer != null) {
        matchCountDownTimer.cancel();
      }
      // The countdown gets a fresh span, so reopening the pane always counts from the current
      // time.
      startCountDownTimer(mSecondsTillBegin);
    }
  }
  
  private void startCountDownTimer(long mSecondsTillBegin) {
    // Ticks once a second; a zero or negative span makes CountDownTimer call onFinish at once, so
    // an event already under way goes straight to the live state.
    countDownTimer = new CountDownTimer(mSecondsTillBegin, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        String texto = "En ";
        // Units are taken off largest first and zero units are left out: 694861 s gives 1 week
        // (604800), 1 day (86400), 1 hour (3600), 1 minute and 1 second, shown as "En 1 sem. 1 d.
        // 1 h. 1 m. 1 s.".
        int sec = (int) (millisUntilFinished / 1000);
        int numSemanas = 0;
        if (sec / 604800 > 0) {
          numSemanas = sec / 604800;
          texto = "En " + numSemanas + " sem. ";
        }
        int numDias = 0;
        if ((sec - (numSemanas * 604800)) / 86400 > 0) {
          numDias = (sec - (numSemanas * 604800)) / 86400;
          texto = texto + numDias + " d. ";
        }
        int numHoras = 0;
        if ((sec - (numSemanas * 604800) - (numDias * 86400)) / 3600 > 0) {
          numHoras = (sec - (numSemanas * 604800) - (numDias * 86400)) / 3600;
          texto = texto + numHoras + " h. ";
        }
        int numMinutos = 0;
        if ((sec - (numSemanas * 604800) - (numDias * 86400) - (numHoras * 3600))
            / 60 > 0) {
          numMinutos = (sec - (numSemanas * 604800) - (numDias * 86400) - (numHoras * 3600))
              / 60;
          texto = texto + numMinutos + " m. ";
        }
        // Seconds can come straight from sec % 60 because a week, a day and an hour are all whole
        // minutes; exactly 3600 s shows "En 1 h. ".
        int numSegundos = sec % 60;
        if (numSegundos > 0) {
          texto = texto + numSegundos + " s.";
        }
        
        // The text is built in the timer's callback and only set on the view through
        // runOnUiThread, with act checked before and after posting.
        if (act != null) {
          final String quedanTxt = texto;
          act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (act != null)
                quedan.setText(quedanTxt);
            }
          });
        }
      }
      
      @Override
      public void onFinish() {
        if (act != null) {
          act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (act != null) {
                // Replaces the countdown text with the on-air string and starts the two-hour live
                // window, which clears the label once it has passed.
                quedan.setText(R.string.on_air);
                startMatchCountDownTimer();
              }
            }
          });
        }
      }
    }.start();
  }
  
  /**
   * Reached from the first countdown's onFinish; it measures the live window from the event's
   * start, not from the moment it is called.
   */
  private void startMatchCountDownTimer() {
    Calendar time = Calendar.getInstance();
    time.setTime(events.get(eventoElegido).getDate());
    
    Time t = new Time();
    t.set(time.get(Calendar.SECOND), time.get(Calendar.MINUTE), time.get(Calendar.HOUR_OF_DAY),
        time.get(Calendar.DATE), time.get(Calendar.MONTH), time.get(Calendar.YEAR));
    
    long matchDate = t.toMillis(true);
    
    Time now = new Time();
    now.setToNow();
    
    // The event is shown as live for two hours after its start
    final long mSecondsTillEnd = (2 * 60 * 60 * 1000) - (now.toMillis(true) - matchDate);
    
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    if (matchCountDownTimer != null) {
      matchCountDownTimer.cancel();
    }
    // Example: 30 minutes after the start, 7,200,000 - 1,800,000 = 5,400,000 ms, so the label
    // stays live for 90 more minutes; past two hours the span is negative and onFinish clears the
    // label at once.
    matchCountDownTimer = new CountDownTimer(mSecondsTillEnd, 60 * 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        // Sets the same text once a minute; the timer only keeps the live text up for the window's
        // length.
        quedan.setText("¡En directo!\n");
      }
      
      @Override
      public void onFinish() {
        quedan.setText("");
      }
    }.start();
  }
  
  private void showEventContents() {
    // Any earlier Timer and task are cancelled so only one refresh loop runs at a time.
    if (timer != null)
      timer.cancel();
    if (updateTask != null)
      updateTask.cancel();
    timer = new Timer("EventsTimer");
    updateTask = new MyTimerTask();
    // First run 500 ms after opening, then every 60 s, each asking the server for the chosen event
    // again.
    timer.schedule(updateTask, 500, 60 * 1000);
  }
  
  private void hideEventContents() {
    if (timer != null)
      timer.cancel();
    if (countDownTimer != null)
      countDownTimer.cancel();
    if (matchCountDownTimer != null)
      matchCountDownTimer.cancel();
    if (updateTask != null)
      updateTask.cancel();
    
    // Empty markup so the closed pane keeps no old content.
    webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
  }
  
  @Override
  public void eventSelected(int index) {
    eventoElegido = index;
    // The adapter keeps the selected index it was built with, so a new one is built to move the
    // highlight to the tapped row.
    adapter = new EventsListAdapter(act, this, events, eventoElegido);
    eventsListView.setAdapter(adapter);
    showEvent(true);
  }
  
  @Override
  public void onPause() {
    super.onPause();
    try {
      // Cancels the list call and the latest single-event call; any exception is printed and
      // ignored.
      client.cancel(eventsRequestID);
      client.cancel(eventRequestID);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Runs on the Timer's own thread, so all its work is posted to the UI thread before it starts a
   * request or touches views.
   */
  private class MyTimerTask extends TimerTask {
    
    @Override
    public void run() {
      if (act != null) {
        act.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if ((act != null) && RESTHelper.getInstance().checkConnectivity(act)) {
              if (RESTHelper.getInstance().checkConnectivity(act)) {
                // Calls "wp.getEvento" with the chosen event's ID as a string and an empty second
                // argument; the returned ID replaces the previous one for onPause.
                eventRequestID = client.callAsync(new XMLRPCCallback() {
                  @Override
                  public void onResponse(long id, final Object result) {
                    if (act != null) {
                      // The response is handled on the UI thread because it writes to eventTitle
                      // and webView.
                      act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                          if (act != null) {
                            if (result instanceof Object[]) {
                              Object[] r = (Object[]) result;
                              if (r.length > 0)
                                if (r[0] instanceof Map<?, ?>) {
                                  Map<?, ?> item;
                                  // Each map overwrites the title and WebView in turn, so with
                                  // several maps the last one stays on screen; "titulo" must be a
                                  // CharSequence and "contenido" a String for these casts.
                                  for (Object aR : r) {
                                    item = (Map<?, ?>) aR;
                                    eventTitle.setText((CharSequence) item.get("titulo"));
                                    final String content;
                                    if ((item.get("contenido") != null) && (((String) item.get("contenido")).length() != 0)) {
                                      content = "<html><head><style type=\"text/css\">body{font-size:75%;font-family:\"Bree Serif\";line-height:13pt;}</style></head><body>" +
                                          ((String) item.get("contenido")).replaceAll("\\[app:salto\\]",
                                              "<br /><br />").replaceAll("\\[app: salto\\]", "<br /><br />");
                                    } else {
                                      content = "<html><head><style type=\"text/css\">body{font-size:75%;font-family:\"Bree Serif\";line-height:13pt;}</style></head><body>" + "Próximamente";
                                    }
                                    
                                    webView.loadDataWithBaseURL(null, (content + "</body></html"), "text/html", "utf-8", "");
                                    // Scrolls the reloaded page to its bottom; pageDown(true)
                                    // jumps to the end, not by one page.
                                    webView.pageDown(true);
                                  }
                                }
                            }
                          }
                        }
                      });
                    }
                  }
                  
                  @Override
                  public void onError(long id, XMLRPCException error) {
                    if (act != null)
                      act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                          if (act != null)
                            Toast.makeText(act, R.string.error_events_loading, Toast.LENGTH_LONG).show();
                        }
                      });
                  }
                  
                  @Override
                  public void onServerError(long id, XMLRPCServerException error) {
                    if (act != null)
                      act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                          if (act != null)
                            Toast.makeText(act, R.string.error_events_loading, Toast.LENGTH_LONG).show();
                        }
                      });
                  }
                }, "wp.getEvento", "" + events.get(eventoElegido).getID(),
                    "");
              } else {
                Toast.makeText(act, R.string.error_no_connection, Toast.LENGTH_LONG).show();
              }
            }
          }
        });
      }
    }
  }
  
}
