/*
 * Binds match data to a two-level expandable list: each group is a day header taken from
 * mHeadArray, and each child is a match map from the list in mBodyArray at the same index. The
 * group view shows the date, the weekday that TimeUtil derives from it, and the number of matches
 * in that group. The child view fills in scores, odds, tip labels, star count and a follow icon
 * from the string values in the match map. Recycled child rows reuse their looked-up views through
 * a ViewCache tag. Taps on a row's detail panel and on its follow icon are forwarded to the
 * AnalyzeInterface, with the tapped view tagged by its group and child position.
 */
package com.belvanix.footballradar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.interfaces.AnalyzeInterface;
import com.belvanix.footballradar.unit.TimeUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps references to the caller's lists rather than copies, so mHeadArray and mBodyArray must
 * stay aligned index by index for as long as the list shows them.
 */
public class AnalyzeExListAdapter extends BaseExpandableListAdapter {
	/**
	 * One map per group; its size is the group count, and its GROUPTIME value is shown as the date
	 * and turned into the weekday.
	 */
	private ArrayList<HashMap<String, Object>> mHeadArray;
	private LayoutInflater inflater;
	/**
	 * The outer index matches mHeadArray; each inner list holds one match map per child row. A
	 * group without a matching outer entry throws IndexOutOfBoundsException in getChildrenCount
	 * and getGroupView.
	 */
	private ArrayList<ArrayList<HashMap<String, Object>>> mBodyArray;
	private Context mContext;
	/**
	 * Receives the taps on the detail panel and the follow icon; this adapter only forwards them.
	 */
	private AnalyzeInterface mAnalyzeInterface;
	/**
	 * Matches whose MATCHID appears here get the selected follow icon; the comparison is on the
	 * toString of each value.
	 */
	private ArrayList<HashMap<String, Object>> mAttentionList;

	/**
	 * Only stores the arguments; nothing is validated, so null lists fail later at the first size
	 * or get call.
	 */
	public AnalyzeExListAdapter(
			Context context,
			ArrayList<HashMap<String, Object>> HeadArray,
			ArrayList<ArrayList<HashMap<String, Object>>> BodyArray,
			AnalyzeInterface analyzeInterface,
			ArrayList<HashMap<String, Object>> AttentionList) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		mHeadArray = HeadArray;
		mBodyArray = BodyArray;
		mAnalyzeInterface = analyzeInterface;
		mAttentionList = AttentionList;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mBodyArray.get(groupPosition).get(childPosition);
	}

	/**
	 * The child id is its position inside its group, so the same id repeats across groups.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mBodyArray.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mHeadArray.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mHeadArray.size();
	}

	/**
	 * The group id is its position, so a group moved to another index takes on a new id.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Inflates a new header layout on each call instead of reusing convertView. The arrow icon
	 * follows isExpanded. The count line joins buy_count, the child count and select_count, so a
	 * group with 5 matches reads buy_count + "5" + select_count.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LinearLayout glayout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.list_football_analyze_title, null);
		// With no groups, the bare inflated layout is returned without any text set.
		if (mHeadArray.size() != 0) {
			ImageView iv = (ImageView) glayout
					.findViewById(R.id.analyze_title_image);
			if (isExpanded) {
				iv.setImageResource(R.drawable.icon_sort_n);
			} else {
				iv.setImageResource(R.drawable.icon_sort_s);
			}
			TextView mDataView = (TextView) glayout
					.findViewById(R.id.analyze_date);
			TextView mWeekView = (TextView) glayout
					.findViewById(R.id.analyze_week);
			TextView mCountView = (TextView) glayout
					.findViewById(R.id.analyze_count);
			mCountView
					.setText(mContext.getResources().getString(
							R.string.buy_count)
							+ mBodyArray.get(groupPosition).size()
							+ mContext.getResources().getString(
									R.string.select_count));
			// If the GROUPTIME value fails to parse, only the stack trace is logged and the
			// weekday keeps the layout's default text, while the date below is still set from the
			// raw value.
			try {
				mWeekView.setText(TimeUtil.getWeek(mHeadArray.get(
						groupPosition).get(ReaderConn.GROUPTIME).toString()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			mDataView.setText(mHeadArray.get(groupPosition)
					.get(ReaderConn.GROUPTIME).toString());
		}
		return glayout;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * On a first call this inflates list_analyze and caches its views in a ViewCache tag; recycled
	 * rows take their views from that tag. Either way the row is then filled from the match map,
	 * and visibility is set only for recognised values, so an unrecognised value leaves whatever a
	 * recycled row showed before.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View view, ViewGroup parent) {
		TextView gameType;
		TextView gameTime;
		TextView homeName;
		TextView awayName;
		TextView homeOdds;
		TextView awayOdds;
		TextView homeScore;
		TextView awayScore;
		TextView pankou;
		TextView VS;
		TextView Liner;
		TextView halfView;
		TextView halfScoreView;
		ImageView analyzeBoult;
		ImageView attentionView;
		TextView morePankouView;
		TextView moreBjdctipView;
		TextView moreDcconncedeView;
		TextView moreAsiatipView;
		TextView moreJczqtipView;
		TextView moreJcconcedeView;
		TextView moreJcrqtipView;
		TextView moreStarView;
		ImageView recommendOne;
		ImageView recommendTwo;
		ImageView recommendThree;
		ImageView recommendFour;
		ImageView recommendFive;
		ImageView HomeRecommendView;
		ImageView AwayRecommendView;
		LinearLayout halfLayout;
		LinearLayout analyzeLayout;
		View analyzeMore;
		if (view == null) {
			LinearLayout mAnalyzeList = (LinearLayout) LayoutInflater.from(
					mContext).inflate(R.layout.list_analyze, null);
			gameType = (TextView) mAnalyzeList.findViewById(R.id.game);
			gameTime = (TextView) mAnalyzeList.findViewById(R.id.matchTime);
			homeName = (TextView) mAnalyzeList.findViewById(R.id.home);
			awayName = (TextView) mAnalyzeList.findViewById(R.id.away);
			homeOdds = (TextView) mAnalyzeList.findViewById(R.id.homeOdds);
			awayOdds = (TextView) mAnalyzeList.findViewById(R.id.awayOdds);
			homeScore = (TextView) mAnalyzeList.findViewById(R.id.homeScore);
			awayScore = (TextView) mAnalyzeList.findViewById(R.id.awayScore);
			pankou = (TextView) mAnalyzeList.findViewById(R.id.pankou);
			VS = (TextView) mAnalyzeList.findViewById(R.id.VS);
			Liner = (TextView) mAnalyzeList.findViewById(R.id.liner);
			halfView = (TextView) mAnalyzeList.findViewById(R.id.half_view);
			halfScoreView = (TextView) mAnalyzeList
					.findViewById(R.id.half_score_view);
			analyzeBoult = (ImageView) mAnalyzeList
					.findViewById(R.id.list_analyze_boult);
			attentionView = (ImageView) mAnalyzeList
					.findViewById(R.id.attention_view);
			morePankouView = (TextView) mAnalyzeList
					.findViewById(R.id.more_pankou);
			moreBjdctipView = (TextView) mAnalyzeList
					.findViewById(R.id.more_bjdctip_view);
			moreDcconncedeView = (TextView) mAnalyzeList
					.findViewById(R.id.more_dcconncede_view);
			moreAsiatipView = (TextView) mAnalyzeList
					.findViewById(R.id.more_asiatip_view);
			moreJczqtipView = (TextView) mAnalyzeList
					.findViewById(R.id.more_jczqtip_view);
			moreJcconcedeView = (TextView) mAnalyzeList
					.findViewById(R.id.more_jcconcede_view);
			moreJcrqtipView = (TextView) mAnalyzeList
					.findViewById(R.id.more_jcrqtip_view);
			moreStarView = (TextView) mAnalyzeList.findViewById(R.id.star_view);
			recommendOne = (ImageView) mAnalyzeList
					.findViewById(R.id.recommend_one);
			recommendTwo = (ImageView) mAnalyzeList
					.findViewById(R.id.recommend_two);
			recommendThree = (ImageView) mAnalyzeList
					.findViewById(R.id.recommend_three);
			recommendFour = (ImageView) mAnalyzeList
					.findViewById(R.id.recommend_four);
			recommendFive = (ImageView) mAnalyzeList
					.findViewById(R.id.recommend_five);
			HomeRecommendView = (ImageView) mAnalyzeList
					.findViewById(R.id.home_recommend_view);
			AwayRecommendView = (ImageView) mAnalyzeList
					.findViewById(R.id.away_recommend_view);
			halfLayout = (LinearLayout) mAnalyzeList.findViewById(R.id.half);
			analyzeLayout = (LinearLayout) mAnalyzeList
					.findViewById(R.id.list_analyze_layout);
			analyzeMore = mAnalyzeList
					.findViewById(R.id.analyze_list_more_view);
			// The cache is stored as the row's tag so that later calls with this recycled row skip
			// all the findViewById lookups.
			ViewCache viewCache = new ViewCache();
			viewCache.gameType = gameType;
			viewCache.homeName = homeName;
			viewCache.gameTime = gameTime;
			viewCache.awayName = awayName;
			viewCache.homeOdds = homeOdds;
			viewCache.awayOdds = awayOdds;
			viewCache.homeScore = homeScore;
			viewCache.awayScore = awayScore;
			viewCache.pankou = pankou;
			viewCache.VS = VS;
			viewCache.Liner = Liner;
			viewCache.halfView = halfView;
			viewCache.halfScoreView = halfScoreView;
			viewCache.analyzeBoult = analyzeBoult;
			viewCache.attentionView = attentionView;
			viewCache.morePankouView = morePankouView;
			viewCache.moreBjdctipView = moreBjdctipView;
			viewCache.moreDcconncedeView = moreDcconncedeView;
			viewCache.moreAsiatipView = moreAsiatipView;
			viewCache.moreJczqtipView = moreJczqtipView;
			viewCache.moreStarView = moreStarView;
			viewCache.recommendOne = recommendOne;
			viewCache.recommendTwo = recommendTwo;
			viewCache.recommendThree = recommendThree;
			viewCache.recommendFour = recommendFour;
			viewCache.recommendFive = recommendFive;
			viewCache.moreJcconcedeView = moreJcconcedeView;
			viewCache.HomeRecommendView = HomeRecommendView;
			viewCache.AwayRecommendView = AwayRecommendView;
			viewCache.halfLayout = halfLayout;
			viewCache.analyzeLayout = analyzeLayout;
			viewCache.analyzeMore = analyzeMore;
			viewCache.moreJcrqtipView = moreJcrqtipView;
			mAnalyzeList.setTag(viewCache);
			view = mAnalyzeList;
		} else {
			// Relies on the tag being the ViewCache set in the branch above; a row inflated
			// elsewhere would fail this cast.
			ViewCache viewCache = (ViewCache) view.getTag();
			gameType = viewCache.gameType;
			gameTime = viewCache.gameTime;
			homeName = viewCache.homeName;
			awayName = viewCache.awayName;
			homeOdds = viewCache.homeOdds;
			awayOdds = viewCache.awayOdds;
			homeScore = viewCache.homeScore;
			awayScore = viewCache.awayScore;
			pankou = viewCache.pankou;
			VS = viewCache.VS;
			Liner = viewCache.Liner;
			halfView = viewCache.halfView;
			halfScoreView = viewCache.halfScoreView;
			analyzeBoult = viewCache.analyzeBoult;
			attentionView = viewCache.attentionView;
			morePankouView = viewCache.morePankouView;
			moreBjdctipView = viewCache.moreBjdctipView;
			moreDcconncedeView = viewCache.moreDcconncedeView;
			moreAsiatipView = viewCache.moreAsiatipView;
			moreJczqtipView = viewCache.moreJczqtipView;
			moreStarView = viewCache.moreStarView;
			recommendOne = viewCache.recommendOne;
			recommendTwo = viewCache.recommendTwo;
			recommendThree = viewCache.recommendThree;
			recommendFour = viewCache.recommendFour;
			recommendFive = viewCache.recommendFive;
			moreJcconcedeView = viewCache.moreJcconcedeView;
			HomeRecommendView = viewCache.HomeRecommendView;
			AwayRecommendView = viewCache.AwayRecommendView;
			halfLayout = viewCache.halfLayout;
			analyzeLayout = viewCache.analyzeLayout;
			analyzeMore = viewCache.analyzeMore;
			moreJcrqtipView = viewCache.moreJcrqtipView;
		}

		if (mBodyArray.size() != 0) {
			// Any exception, for example a NullPointerException from toString on a missing key,
			// ends the binding at that point. The row keeps the values set so far and shows no
			// click handling from this call.
			try {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map = mBodyArray.get(groupPosition).get(childPosition);
				// In a LinearLayout this moves the panel to the last child slot, so it is laid out
				// after the other children.
				analyzeLayout.bringChildToFront(analyzeMore);
				gameType.setText(map.get(ReaderConn.GAME).toString());
				gameTime.setText(TimeUtil.getTime(map
						.get(ReaderConn.MATCHTIME).toString()));
				homeName.setText(map.get(ReaderConn.HOME).toString());
				awayName.setText(map.get(ReaderConn.AWAY).toString());
				homeOdds.setText(map.get(ReaderConn.HOMEODDS).toString());
				awayOdds.setText(map.get(ReaderConn.AWAYODDS).toString());
				pankou.setText(map.get(ReaderConn.PANKOU).toString());
				// ASIATIP "3" shows the home recommend icon and "0" the away one; any other value
				// leaves both icons as they were.
				if (map.get(ReaderConn.ASIATIP).toString().equals("3")) {
					HomeRecommendView.setVisibility(View.VISIBLE);
					AwayRecommendView.setVisibility(View.GONE);
				} else if (map.get(ReaderConn.ASIATIP).toString().equals("0")) {
					HomeRecommendView.setVisibility(View.GONE);
					AwayRecommendView.setVisibility(View.VISIBLE);
				}
				// STATUS "1" shows the half-time line and both scores, so a half score of 1 and 0
				// reads "(1:0)". "0" hides the scores and shows VS, and "2" shows the scores
				// without the half-time line.
				if (map.get(ReaderConn.STATUS).toString().equals("1")) {
					halfView.setVisibility(View.VISIBLE);
					halfScoreView.setVisibility(View.VISIBLE);
					halfScoreView.setText("("
							+ map.get(ReaderConn.HOMEHALFSCORE).toString()
							+ ":"
							+ map.get(ReaderConn.AWAYHALFSCORE).toString()
							+ ")");
					homeScore.setVisibility(View.VISIBLE);
					awayScore.setVisibility(View.VISIBLE);
					VS.setVisibility(View.GONE);
					homeScore.setText(map.get(ReaderConn.HOMESCORE).toString());
					awayScore.setText(map.get(ReaderConn.AWAYSCORE).toString());
				} else if (map.get(ReaderConn.STATUS).toString().equals("0")) {
					halfView.setVisibility(View.GONE);
					halfScoreView.setVisibility(View.GONE);
					homeScore.setVisibility(View.GONE);
					awayScore.setVisibility(View.GONE);
					VS.setVisibility(View.VISIBLE);
				} else if (map.get(ReaderConn.STATUS).toString().equals("2")) {
					halfView.setVisibility(View.GONE);
					halfScoreView.setVisibility(View.GONE);
					homeScore.setVisibility(View.VISIBLE);
					awayScore.setVisibility(View.VISIBLE);
					VS.setVisibility(View.GONE);
					homeScore.setText(map.get(ReaderConn.HOMESCORE).toString());
					awayScore.setText(map.get(ReaderConn.AWAYSCORE).toString());
				}
				// The literal "isShowMore" key decides the panel state: "0" collapses it and any
				// other value expands it. Each branch acts only when the current visibility
				// differs, so rebinding a row whose state has not changed does not replay the
				// fade.
				if (map.get("isShowMore").toString().equals("0")) {
					if (analyzeMore.getVisibility() == View.VISIBLE) {
						analyzeBoult.setBackgroundResource(R.drawable.bg_heart_jt);
						Gone(analyzeMore);
					}
				} else {
					// The panel is made visible before the fade-in starts, so it is present while
					// it animates; Show sets VISIBLE again when the animation ends.
					if (analyzeMore.getVisibility() == View.GONE) {
						analyzeMore.setVisibility(View.VISIBLE);
						analyzeBoult.setBackgroundResource(R.drawable.icon_boult_down);
						Show(analyzeMore);
					}
				}
				// The pankou and concede values are shown inside parentheses, so a value of -1
				// reads "(-1)".
				morePankouView.setText("("
						+ map.get(ReaderConn.PANKOU_VALL).toString() + ")");
				moreDcconncedeView.setText("("
						+ map.get(ReaderConn.DCCONCEDE).toString() + ")");
				moreJcconcedeView.setText("("
						+ map.get(ReaderConn.JCCONCEDE).toString() + ")");
				// Uses the same ASIATIP codes as the icons above: "3" gives the home label and "0"
				// the visiting_team label; other codes keep the old text.
				if (map.get(ReaderConn.ASIATIP).toString().equals("3")) {
					moreAsiatipView.setText(mContext.getResources().getString(
							R.string.home));
				} else if (map.get(ReaderConn.ASIATIP).toString().equals("0")) {
					moreAsiatipView.setText(mContext.getResources().getString(
							R.string.visiting_team));
				}
				// The BJDCTIP codes "3", "0", "31", "10" and "-100" map to the win, lose,
				// win_draw, lose_draw and not_on_sale strings; any other code leaves the previous
				// text in place.
				if (map.get(ReaderConn.BJDCTIP).toString().equals("3")) {
					moreBjdctipView.setText(mContext.getResources().getString(
							R.string.win));
				} else if (map.get(ReaderConn.BJDCTIP).toString().equals("0")) {
					moreBjdctipView.setText(mContext.getResources().getString(
							R.string.lose));
				} else if (map.get(ReaderConn.BJDCTIP).toString().equals("31")) {
					moreBjdctipView
							.setText(mContext.getResources().getString(
									R.string.win_draw));
				} else if (map.get(ReaderConn.BJDCTIP).toString().equals("10")) {
					moreBjdctipView
							.setText(mContext.getResources().getString(
									R.string.lose_draw));
				} else if (map.get(ReaderConn.BJDCTIP).toString().equals("-100")) {
					moreBjdctipView.setText(mContext.getResources().getString(
							R.string.not_on_sale));
				}
				// JCZQTIP uses the same five codes and string mapping as BJDCTIP.
				if (map.get(ReaderConn.JCZQTIP).toString().equals("3")) {
					moreJczqtipView.setText(mContext.getResources().getString(
							R.string.win));
				} else if (map.get(ReaderConn.JCZQTIP).toString().equals("0")) {
					moreJczqtipView.setText(mContext.getResources().getString(
							R.string.lose));
				} else if (map.get(ReaderConn.JCZQTIP).toString().equals("31")) {
					moreJczqtipView
							.setText(mContext.getResources().getString(
									R.string.win_draw));
				} else if (map.get(ReaderConn.JCZQTIP).toString().equals("10")) {
					moreJczqtipView
							.setText(mContext.getResources().getString(
									R.string.lose_draw));
				} else if (map.get(ReaderConn.JCZQTIP).toString().equals("-100")) {
					moreJczqtipView.setText(mContext.getResources().getString(
							R.string.not_on_sale));
				}
				// JCRQTIP uses the same five codes and string mapping as BJDCTIP.
				if (map.get(ReaderConn.JCRQTIP).toString().equals("3")) {
					moreJcrqtipView.setText(mContext.getResources().getString(
							R.string.win));
				} else if (map.get(ReaderConn.JCRQTIP).toString().equals("0")) {
					moreJcrqtipView.setText(mContext.getResources().getString(
							R.string.lose));
				} else if (map.get(ReaderConn.JCRQTIP).toString().equals("31")) {
					moreJcrqtipView
							.setText(mContext.getResources().getString(
									R.string.win_draw));
				} else if (map.get(ReaderConn.JCRQTIP).toString().equals("10")) {
					moreJcrqtipView
							.setText(mContext.getResources().getString(
									R.string.lose_draw));
				} else if (map.get(ReaderConn.JCRQTIP).toString().equals("-100")) {
					moreJcrqtipView.setText(mContext.getResources().getString(
							R.string.not_on_sale));
				}
				// STARS from "1" to "5" shows that many recommend images, counting from the first,
				// and hides the rest; "3" shows one to three and hides four and five. Any other
				// value leaves all five images unchanged.
				if (map.get(ReaderConn.STARS).toString().equals("1")) {
					recommendOne.setVisibility(View.VISIBLE);
					recommendTwo.setVisibility(View.GONE);
					recommendThree.setVisibility(View.GONE);
					recommendFour.setVisibility(View.GONE);
					recommendFive.setVisibility(View.GONE);
				} else if (map.get(ReaderConn.STARS).toString().equals("2")) {
					recommendOne.setVisibility(View.VISIBLE);
					recommendTwo.setVisibility(View.VISIBLE);
					recommendThree.setVisibility(View.GONE);
					recommendFour.setVisibility(View.GONE);
					recommendFive.setVisibility(View.GONE);
				} else if (map.get(ReaderConn.STARS).toString().equals("3")) {
					recommendOne.setVisibility(View.VISIBLE);
					recommendTwo.setVisibility(View.VISIBLE);
					recommendThree.setVisibility(View.VISIBLE);
					recommendFour.setVisibility(View.GONE);
					recommendFive.setVisibility(View.GONE);
				} else if (map.get(ReaderConn.STARS).toString().equals("4")) {
					recommendOne.setVisibility(View.VISIBLE);
					recommendTwo.setVisibility(View.VISIBLE);
					recommendThree.setVisibility(View.VISIBLE);
					recommendFour.setVisibility(View.VISIBLE);
					recommendFive.setVisibility(View.GONE);
				} else if (map.get(ReaderConn.STARS).toString().equals("5")) {
					recommendOne.setVisibility(View.VISIBLE);
					recommendTwo.setVisibility(View.VISIBLE);
					recommendThree.setVisibility(View.VISIBLE);
					recommendFour.setVisibility(View.VISIBLE);
					recommendFive.setVisibility(View.VISIBLE);
				}

				// Runs after the STATUS block, so for any status other than "0" it decides the
				// final visibility. When both scores are "*", VS is shown and the half layout and
				// scores are hidden; otherwise the half layout and scores are shown and VS is
				// hidden.
				if (!map.get(ReaderConn.STATUS).toString().equals("0")) {
					if (map.get(ReaderConn.HOMESCORE).toString().equals("*")
							&& map.get(ReaderConn.AWAYSCORE).toString()
									.equals("*")) {
						VS.setVisibility(View.VISIBLE);
						halfLayout.setVisibility(View.GONE);
						homeScore.setVisibility(View.GONE);
						awayScore.setVisibility(View.GONE);
					} else {
						VS.setVisibility(View.GONE);
						halfLayout.setVisibility(View.VISIBLE);
						homeScore.setVisibility(View.VISIBLE);
						awayScore.setVisibility(View.VISIBLE);
					}
				}
				// The icon ends up selected once any entry's MATCHID matches, because the break
				// stops later entries from resetting it. If no entry matches, or the list is
				// empty, it shows the unselected icon.
				if (mAttentionList.size() != 0) {
					for (int i = 0; i < mAttentionList.size(); i++) {
						if (mAttentionList.get(i).get(ReaderConn.MATCHID)
								.toString()
								.equals(map.get(ReaderConn.MATCHID).toString())) {
							attentionView
									.setBackgroundResource(R.drawable.conllect_s_icon);
							break;
						} else {
							attentionView
									.setBackgroundResource(R.drawable.conllect_n_icon);
						}
					}
				} else {
					attentionView
							.setBackgroundResource(R.drawable.conllect_n_icon);
				}
				// A new [groupPosition, childPosition] array is set on each bind, so a recycled
				// row's clickable views always carry the position of the match they now show. The
				// two listeners are single shared instances.
				int[] position = new int[2];
				position[0] = groupPosition;
				position[1] = childPosition;
				analyzeMore.setTag(position);
				analyzeMore.setOnClickListener(moreOnClickListener);
				attentionView.setTag(position);
				attentionView.setOnClickListener(attentionOnClickListener);
			} catch (Exception e) {

			}
		}
		return view;
	}

	/**
	 * Holds the views of one child row so recycled rows skip the findViewById lookups; it is
	 * stored as the row's tag.
	 */
	private final class ViewCache {
		TextView gameType;
		TextView gameTime;
		TextView homeName;
		TextView awayName;
		TextView homeOdds;
		TextView awayOdds;
		TextView homeScore;
		TextView awayScore;
		TextView pankou;
		TextView VS;
		TextView Liner;
		TextView halfView;
		TextView halfScoreView;
		ImageView analyzeBoult;
		ImageView attentionView;
		TextView morePankouView;
		TextView moreBjdctipView;
		TextView moreDcconncedeView;
		TextView moreAsiatipView;
		TextView moreJczqtipView;
		TextView moreJcconcedeView;
		TextView moreJcrqtipView;
		TextView moreStarView;
		ImageView recommendOne;
		ImageView recommendTwo;
		ImageView recommendThree;
		ImageView recommendFour;
		ImageView recommendFive;
		ImageView HomeRecommendView;
		ImageView AwayRecommendView;
		LinearLayout halfLayout;
		LinearLayout analyzeLayout;
		View analyzeMore;
	}

	/**
	 * Forwards the tapped panel view; the receiver can read the int[] position tag set in
	 * getChildView.
	 */
	private View.OnClickListener moreOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mAnalyzeInterface.childOnClick(v);
		}
	};

	/**
	 * Sets GONE at once, then attaches and starts a 200 ms alpha animation from 1 to 0 on the
	 * view.
	 */
	private void Gone(View view) {
		view.setVisibility(View.GONE);
		AlphaAnimation mAlphaAnimation = new AlphaAnimation(1, 0);
		mAlphaAnimation.setDuration(200);
		view.setAnimation(mAlphaAnimation);
		mAlphaAnimation.startNow();
		mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {

			}
		});
	}

	/**
	 * Runs a 200 ms alpha animation from 0 to 1 and sets VISIBLE again in onAnimationEnd.
	 */
	private void Show(final View view) {
		AlphaAnimation mAlphaAnimation = new AlphaAnimation(0, 1);
		mAlphaAnimation.setDuration(200);
		view.setAnimation(mAlphaAnimation);
		mAlphaAnimation.startNow();
		mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				view.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Forwards the tapped follow icon; its tag holds the same int[] group and child position as
	 * the detail panel.
	 */
	private View.OnClickListener attentionOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mAnalyzeInterface.attentionOnClick(v);
		}
	};

}
