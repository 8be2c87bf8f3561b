/*
 * Orders trail details by rank of status, then difficulty, then name ignoring case. Every element
 * must be a TrailDetailVO, since compare casts both sides.
 */
package com.ls.skiresort.comparator;

import com.ls.requests.vo.DetailVO;
import com.ls.requests.vo.TrailDetailVO;
import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.model.xml.getmap.StatusType;

import java.util.Comparator;

/**
 * Sorts trails. First place groomed trails, then by status, difficulty of
 * trail and name.
 * 
 * 
 */
public class TrailComparator implements Comparator<DetailVO> {
	// ----> METHODS <----
	@Override
	public int compare(DetailVO lhs, DetailVO rhs) {
		TrailDetailVO left = (TrailDetailVO) lhs;
		TrailDetailVO right = (TrailDetailVO) rhs;

		String leftState = left.getState() == null ? "N/A"
				: left.getState();
		String rightState = right.getState() == null ? "N/A"
				: right.getState();

		// A groomed trail that is not closed takes the localized groomed string as its state; it
		// reaches the GROOMED rank only if that string equals StatusType.GROOMED's text ignoring
		// case.
		if (left.isGroomed()
				&& !leftState.equalsIgnoreCase(StatusType.CLOSED.toString()))
			leftState = App.getContext().getString(R.string.groomed);

		if (right.isGroomed()
				&& !rightState.equalsIgnoreCase(StatusType.CLOSED.toString()))
			rightState = App.getContext().getString(R.string.groomed);

		int result = leftState.compareToIgnoreCase(rightState);
		// Differing states rank GROOMED, OPEN, custom statuses, CLOSED, then N/A; a pair matching
		// none of these keeps the case-insensitive state order.
		if (result != 0) {
			// when both statuses are custom then sort them alphabetically by
			// status.
			if (StatusType.isCustomStatus(leftState)
					&& StatusType.isCustomStatus(rightState)) {
				return result;
			}
			if (leftState.equalsIgnoreCase(StatusType.GROOMED.toString())) {
				return -1;
			} else if (rightState
					.equalsIgnoreCase(StatusType.GROOMED.toString())) {
				return 1;
			}
			if (leftState.equalsIgnoreCase(StatusType.OPEN.toString())) {
				return -1;
			} else if (rightState.equalsIgnoreCase(StatusType.OPEN.toString())) {
				return 1;
			}
			if (StatusType.isCustomStatus(leftState)) {
				return -1;
			} else if (StatusType.isCustomStatus(rightState)) {
				return 1;
			}
			if (leftState.equalsIgnoreCase(StatusType.CLOSED.toString())) {
				return -1;
			} else if (rightState.equalsIgnoreCase(StatusType.CLOSED.toString())) {
				return 1;
			}
			if (leftState.equalsIgnoreCase(StatusType.N_A.toString())) {
				return -1;
			} else if (rightState.equalsIgnoreCase(StatusType.N_A.toString())) {
				return 1;
			}
		}

		if (result == 0) {
			// Difficulty is compared only on a state tie, and the left trail's difficulty must
			// then be non-null.
			result = left.getDifficulty().compareTo(right.getDifficulty());
		}

		if (result == 0) {
			String nameLeft = (left.getName() == null ? "" : left.getName());
			String nameRight = (right.getName() == null ? "" : right.getName());
			// Names break remaining ties, a null name counting as empty.
			result = nameLeft.compareToIgnoreCase(nameRight);
		}

		return result;
	}
}
