package net.talveto.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Handle view: a fixed 30x30 image button at the top left, with a text label to its right that
 * starts hidden and is toggled by showLabel and hideLabel.
 */
public final class SlidingDrawerHandle extends RelativeLayout
{
  private Context context;
  private ImageButton handleButton;
  private TextView label;
  private boolean labelVisible = false;

  private SlidingDrawerHandle (Context context, AttributeSet attrs, int defStyle)
  {
    // using super construct instead of super(context)
    super(context, attrs, 0);
    this.context = context;

    // create ImageButton
    handleButton = new ImageButton(this.context);
    handleButton.setId(1000);
    // If the asset fails to open, loadAssetDrawable returns null and the button is left with no
    // background.
    handleButton.setBackgroundDrawable(
      loadAssetDrawable("slidingdrawer.png")
    );
    // layout params for ImageButton
    RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(30, 30);
    btnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

    // create TextView
    label = new TextView(this.context);
    // The label's RIGHT_OF rule below refers to the button by id 1000, so the two ids must stay
    // distinct.
    label.setId(2000);
    label.setText(" ExampleBrand ");
    label.setTextColor(Color.BLACK);
    // layout params for TextView
    LayoutParams lblParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 30);
    lblParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    // place at right side of HandleButton
    lblParams.addRule(RelativeLayout.RIGHT_OF, handleButton.getId());
    // make the label invisible by default.
    label.setVisibility(View.GONE);

    // lastly, add the views
    this.addView(handleButton, btnParams);
    this.addView(label, lblParams);

  }

  public SlidingDrawerHandle (Context context)
  {
    // attrs and defStyle are not used; the private constructor passes 0 as the style to the
    // superclass.
    this (context, null, 0);
  }

  /** returns the label visibility */
  public final boolean getLabelVisible ()
  {
    return labelVisible;
  }

  /** shows the label */
  public final void showLabel ()
  {
    // labelVisible mirrors the label's visibility, so later calls with the same state do nothing.
    if (!labelVisible) {
      label.setVisibility(View.VISIBLE);
      labelVisible = true;
    }
  }

  /** hides the label */
  public final void hideLabel ()
  {
    if (labelVisible) {
      label.setVisibility(View.GONE);
      labelVisible = false;
    }
  }

  /** assign the handle button click listener */
  @Override
  public final void setOnClickListener (View.OnClickListener onClickListener)
  {
    // The listener goes to the button only, so clicks on the label or the empty area do not fire
    // it.
    handleButton.setOnClickListener(onClickListener);
  }


  private Drawable loadAssetDrawable (final String fileName)
  {
    // load image from assets
    BitmapDrawable bmp = null;
    try {
      InputStream bmpstream = getResources().getAssets().open(fileName);
      bmp = new BitmapDrawable(bmpstream);
      bmpstream.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return bmp;
  }

}
