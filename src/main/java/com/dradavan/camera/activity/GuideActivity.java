/*
 * Shows guide pages in a horizontally scrolling layout with one clickable indicator per page and a
 * start button. Three SurfaceViews each play a raw resource video on their own looping player.
 * Players are made lazily, when a surface is created or when the scroller reports a page starting
 * to load. Making the first player releases the third and the reverse, so at most two players are
 * held at once, and index 4 rewinds and returns to page 0. The start button saves a preference and
 * opens MainActivity.
 */
package com.dradavan.camera.activity;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradavan.camera.R;
import com.dradavan.camera.util.Logger;
import com.dradavan.camera.util.PreferencesUtils;
import com.dradavan.camera.view.MyScrollLayout;

import java.io.IOException;

public class GuideActivity extends BaseActivity implements TextureView.SurfaceTextureListener, View.OnClickListener
{
	
	/**
	 * Last holders seen in surfaceCreated; a player created later is attached to them if they are
	 * already set.
	 */
	SurfaceHolder holder1;

	SurfaceHolder holder2;
	
	SurfaceHolder holder3;
	
	private GuideMediaPlayer player1;

	private GuideMediaPlayer player2;

	private GuideMediaPlayer player3;
	
	TextView startButton;

	private MyScrollLayout pageScroller;

	private ImageView[] indicators;

	private SurfaceView sv1;
	
	private SurfaceView sv2;
	
	private SurfaceView sv3;
	
	private int pageCount;
	
	/**
	 * Index of the page whose indicator is disabled, which marks it as current.
	 */
	private int currentPage=0;
	
	TextView sloganView;
	
	/**
	 * Ignores an index out of range and the page already current. Going from 0 to 2 re-enables
	 * indicator 0 and disables indicator 2.
	 */
	void setCurrentPage(int position)
	{
		if (position < 0 || position > pageCount - 1 || currentPage == position)
		{
			return;
		}

		indicators[currentPage].setEnabled(true);
		indicators[position].setEnabled(false);
		currentPage = position;
	}
	
	private void configurePlayer(MediaPlayer p)
	{
		p.setAudioStreamType(AudioManager.STREAM_MUSIC);
	
		// Rewinding and restarting on completion makes each video loop forever.
		p.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
	        public void onCompletion(MediaPlayer mp)
	        {
	        	mp.seekTo(0);
	        	mp.start();
	        }
		});
		
		// Playback starts only once async preparation finishes.
		p.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
	        public void onPrepared(MediaPlayer mp)
	        {
	        	Logger.e("mediaPlayer", mp+"");
	      
	        	mp.start();
	        }
		});
		
		p.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{	
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				Logger.e("mediaPlayer", "mp="+mp+",what="+what+",extra="+extra);
				// Returning false makes MediaPlayer also call the completion listener, so an error
				// leads to a seek and restart.
				return false;
			}
		});
	}
	
	/**
	 * Preparation is async; if an exception is thrown it is only printed, and the player is left
	 * unprepared and silent.
	 */
	private void setVideoSource(MediaPlayer p,Uri uri)
	{
		try
		{		
			p.setDataSource(context, uri);
			p.prepareAsync();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The player is kept as the view's tag so surfaceDestroyed can find and release it.
	 */
	private void bindSurface(final SurfaceView sv)
	{
		sv.getHolder().addCallback(new SurfaceHolder.Callback() {
			
			@Override
			public void surfaceDestroyed(SurfaceHolder holder)
			{
				Logger.e("mediaPlayer", "surfaceDestroyed=");
				
				if(sv.getTag()!=null)
				{
					((MediaPlayer)sv.getTag()).release();
					sv.setTag(null);
					// The released player is dropped, so surfaceCreated makes a new one.
					if(sv==sv1) player1=null;
					else if(sv==sv2) player2=null;
					else player3=null;
				}
			}
			
			@Override
			public void surfaceCreated(SurfaceHolder holder)
			{
				Logger.e("mediaPlayer", "surfaceCreated=");
				
				// The first surface reuses an existing player, attaching the new holder if the
				// player has none. It also releases the second player so that one is rebuilt for
				// its own surface.
				if(sv==sv1)
				{				
					holder1=holder;
					
					if(GuideActivity.this.player1==null)
					{
						initFirstPlayer();
					}
					else
					{
						if(player1.getDisplay()==null)
						{
							player1.setDisplay(holder1);
						}
					}									
										
					if(GuideActivity.this.player2!=null)
					{
						player2.release();
						player2 = null;
						sv2.setTag(null);
					}
				}
				else if(sv==sv2)
				{
					holder2=holder;
					
					if(GuideActivity.this.player2==null)
					{
						initSecondPlayer();						
					}
					else
					{
						if(player2.getDisplay()==null)
						{
							player2.setDisplay(holder2);
						}
					}					
				}
				else if(sv==sv3)
				{
					holder3=holder;
					
					if(GuideActivity.this.player3==null)
					{
						initThirdPlayer();
						
					}
					else
					{
						if(player3.getDisplay()==null)
						{
							player3.setDisplay(holder3);
						}
					}
					
				}
				
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
			{
				Logger.e("mediaPlayer", "surfaceChanged=");
			}
		});
	}
	
	private void initViews()
	{		
		pageScroller = (MyScrollLayout) findViewById(R.id.ScrollLayout);
		LinearLayout pageIndicator = (LinearLayout) findViewById(R.id.llayout);
		// The indicator count equals the number of pages, so the indicator layout needs at least
		// that many children.
		pageCount = pageScroller.getChildCount();
		
		sv1=(SurfaceView)findViewById(R.id.indicator_page_bg_gif1);
		sv2=(SurfaceView)findViewById(R.id.indicator_page_bg_gif2);
		sv3=(SurfaceView)findViewById(R.id.indicator_page_bg_gif3);
		
		bindSurface(sv1);
		bindSurface(sv2);
		bindSurface(sv3);

		
		sloganView = (TextView) findViewById(R.id.tv_slogan_p1);
		startButton = (TextView) findViewById(R.id.btn_start_camera);
		
		indicators = new ImageView[pageCount];

		for (int i = 0; i < pageCount; i++)
		{
			indicators[i] = (ImageView) pageIndicator.getChildAt(i);
			indicators[i].setEnabled(true);
			// The tag is the page index that onClick scrolls to.
			indicators[i].setTag(i);
			indicators[i].setOnClickListener(this);
		}

	}
	
	final void initFirstPlayer()
	{
		if(player3!=null)
		{					
				player3.release();
				player3 = null;
				sv3.setTag(null);

		}
		
		if (player1 == null)
		{
			player1 = new GuideMediaPlayer(this);
			sv1.setTag(player1);
			configurePlayer(player1);
			if(holder1!=null)
			{
				player1.setDisplay(holder1);				
			}
			setVideoSource(player1,Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.guide_page1));			
		}
	}
	
	private void initSecondPlayer()
	{
		if (player2 == null)
		{
			player2 = new GuideMediaPlayer(this);
			sv2.setTag(player2);
			configurePlayer(player2);
			if(holder2!=null)
			{
				player2.setDisplay(holder2);		
			}
			setVideoSource(player2, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.guide_page2));		
		}
	}
	
	/**
	 * Mirror of initFirstPlayer: drops the first player before making the third.
	 */
	final void initThirdPlayer()
	{
		if(player1!=null)
		{					
				player1.release();
				player1 = null;
				sv1.setTag(null);
		}
			
		if (player3 == null)
		{
			player3 = new GuideMediaPlayer(this);					
			sv3.setTag(player3);
			configurePlayer(player3);
			if(holder3!=null)
			{
				player3.setDisplay(holder3);	
			}
			setVideoSource(player3, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.guide_page3));									
		}		
	}
	
	private void setupListeners()
	{
		indicators[currentPage].setEnabled(false);
		// The tag pageCount is one past the last indicator tag, which lets onClick tell the start
		// button from an indicator.
		startButton.setTag(pageCount);
		startButton.setOnClickListener(this);
		pageScroller.SetOnViewChangeListener(new MyScrollLayout.OnViewChangeListener()
		{
			public void OnViewChange(int viewIndex)
			{
				setCurrentPage(viewIndex);
			}

			@Override
			public void OnFinishLoad(int viewIndex)
			{
				Logger.e("mediaPlayer", "viewIndex.OnFinishLoad="+viewIndex);
				
			}
			
			@Override
			public void OnStartLoad(int viewIndex)
			{
				Logger.e("mediaPlayer", "viewIndex.OnStartLoad="+viewIndex);
				
				
				// Each index value starts the matching player. Index 3 also hides the second
				// surface. Index 4 rewinds the first two players, releases the third, and scrolls
				// back to the top left.
				if(viewIndex==1)
				{
					initFirstPlayer();
				}
				else if(viewIndex==2)
				{			
					initSecondPlayer();
				}
				else if(viewIndex==3)
				{				
					sv2.setVisibility(View.GONE);
					initThirdPlayer();
				}
				else if(viewIndex==4)
				{																				
					setCurrentPage(0);
					
					if(player1!=null)
					{
						player1.seekTo(0);
						player1.pause();
					}
					
					if(player2!=null)
					{
						player2.seekTo(0);
						player2.pause();
					}
					
					if(player3!=null)
					{					
							player3.release();
							player3 = null;
							sv3.setTag(null);
					}															
				
					sv1.setVisibility(View.GONE);					
					sv2.setVisibility(View.VISIBLE);
					sv3.setVisibility(View.GONE);
					
					pageScroller.scrollTo(0,0);
				}
			}
				
		});
	}
	
	private void initPlayers()
	{
		initFirstPlayer();

		initSecondPlayer();
	}

	private void releasePlayers()
	{
		if (player1 != null)
		{
			player1.release();
			player1 = null;
		}

		if (player2 != null)
		{
			player2.release();
			player2 = null;
		}
		if (player3 != null)
		{
			player3.release();
			player3 = null;
		}
	}

	@Override
	public void onClick(View v)
	{
		// Every clickable view here sets an Integer tag, so this cast holds for all of them.
		int page = (Integer) v.getTag();
		if (page == pageCount)
		{
			// Saving this flag records that the guide has been played before MainActivity opens.
			PreferencesUtils.set(GuideActivity.this, "function_scroller_played", true);
			startActivity(new Intent(GuideActivity.this,MainActivity.class));
			finish();
		}
		else
		{
			setCurrentPage(page);
			pageScroller.snapToScreen(page);
		}		
	}
	
	@Override
	protected void onDestroy()
	{
		// Players are released before the base class tears down.
		releasePlayers();
		
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.function_scroller);
		initViews();
		setupListeners();
		initPlayers();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
	{
		Logger.e("mediaPlayer", "onSurfaceTextureAvailable=");
	
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
	{
		
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
	{
		Logger.e("mediaPlayer", "onSurfaceTextureDestroyed=");
		
		// Returning true tells the TextureView the SurfaceTexture may be released once this
		// returns.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface)
	{
		
	}
  
}
