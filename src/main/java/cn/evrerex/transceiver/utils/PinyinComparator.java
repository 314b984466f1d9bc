/*
 * Orders colleges by sort letter in plain String order, except that a missing letter counts as "#"
 * and "#" sorts after every other value. Equal letters compare as 0, so a stable sort such as
 * Collections.sort keeps their input order.
 */
package cn.evrerex.transceiver.utils;

import cn.evrerex.transceiver.entity.CollegeEntity;

import java.util.Comparator;

/**
 * 按拼音首字母排序学校，"#" 排在最后
 */
public class PinyinComparator implements Comparator<CollegeEntity> {

	@Override
	public int compare(CollegeEntity o1, CollegeEntity o2) {
		String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
		String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
		if (l1.equals(l2)) {
			return 0;
		}
		if ("#".equals(l1)) {
			return 1;
		}
		if ("#".equals(l2)) {
			return -1;
		}
		return l1.compareTo(l2);
	}
}
