/*
 * Models a group of card ids with a type code, such as pair or flush, and checks whether the group
 * stays valid when cards are added, replaced or removed. Card ids encode the suit as id/13 and the
 * rank slot as id%13. The private checkPair and checkFlush sort a scratch array and look for three
 * or more cards of one rank, or three or more consecutive ids in one suit. listEatCards is filled
 * by containEatCard or addEatCard and then read by checkCanRemoveEatCard and removeEatCard, so it
 * must be filled before those calls.
 */
package com.zalnerex.hd.casino.objects;

import java.util.LinkedList;
import java.util.List;

public class CardSet {
	public static final int NOT_COMPLETE=0;
	public static final int FLUSH=1;
	public static final int PAIR=2;
	public static final int THREE_PAIR=5;
	public static final int FLUSH_MISS=3;
	public static final int PAIR_MISS=4;
	
	private int type;
	private List<Integer> listCards;
	private List<Integer> listEatCards;
	private int group;
	public boolean isMustShow;
	public boolean isRemove;
	public static final int GROUP_HYBRID=0;
	public static final int GROUP_ONE=3;
	public static final int GROUP_TWO=1;
	public static final int GROUP_REMOVE=2;
	public int numberDuplicate;
	
	public static final int SIZE_THREE_PAIR=3;
	public static final int SIZE_FOUR_PAIR=4;
	public static final int SIZE_FIVE_PAIR=5;
	public static final int SIZE_SIX_PAIR=6;
	
	/**
	 * Each constructor copies the input into a fresh LinkedList, so later changes to the caller's
	 * array or list do not reach this set.
	 */
	public CardSet(int[] cardId, int type){
		this.type=type;
		listCards=new LinkedList<Integer>();
		listEatCards=new LinkedList<Integer>();
		for(int i=0;i<cardId.length;i++){
			listCards.add(cardId[i]);
		}
		
	}
	public CardSet(List<Integer> listCardInit, int type){
		this.type=type;
		listCards=new LinkedList<Integer>();
		listEatCards=new LinkedList<Integer>();
		for(Integer card:listCardInit){
			listCards.add(card);
		}
		
	}
	public CardSet(int type){
		this.type=type;
		listCards=new LinkedList<Integer>();
		listEatCards=new LinkedList<Integer>();
		
	}
	public void addCard(int cardId){
		listCards.add(cardId);
	}
	/**
	 * remove(i) gets an int here, so it removes by index; only the first match is removed.
	 */
	public void removeCard(int cardId){
		for(int i=0;i<listCards.size();i++){
			if(cardId==listCards.get(i)){
				listCards.remove(i);
				break;
			}
		}
	}
	/**
	 * Stepping i back rechecks the element that shifted into the removed slot, so adjacent copies
	 * are all removed.
	 */
	public void removeAllCard(int cardId){
		for(int i=0;i<listCards.size();i++){
			if(cardId==listCards.get(i)){
				listCards.remove(i);
				i--;
			}
		}
	}
	/**
	 * Every type other than PAIR, including THREE_PAIR and the MISS codes, is reported as FLUSH.
	 */
	public String getTypeName(){
		String name="";
		switch(type){
		case PAIR:
			name="PAIR";
			break;
		default:
			name="FLUSH";
			break;
			
		}
		return name;
	}
	/**
	 * Returns the live list, not a copy, so edits by the caller change this set.
	 */
	public List<Integer> getListCards(){
		return listCards;
	}
	
	public boolean contain(int cardFight){
		
		for(Integer card:listCards){
			// card is unboxed for the comparison with the int, so values are compared rather than
			// references.
			if(card==cardFight){
				return true;
			}
		}
		return false;
	}
	/**
	 * For each position holding cardFight, adds two neighbours: the next two at the start, the
	 * previous two at the end, otherwise one on each side. With [3,4,5], 3 gives [4,5], 5 gives
	 * [4,3] and 4 gives [5,3]. The set needs at least three cards, or the index reads throw.
	 */
	public List<Integer> getNearCard(int cardFight){
		List<Integer> nearCard=new LinkedList<Integer>();
		int listCardSize=listCards.size();
		for(int i=0;i<listCardSize;i++){
			if(listCards.get(i).equals(cardFight)){
				if(i==0){
					nearCard.add(listCards.get(i+1));
					nearCard.add(listCards.get(i+2));
				}else if(i==listCardSize-1){
					nearCard.add(listCards.get(i-1));
					nearCard.add(listCards.get(i-2));
				}else{
					nearCard.add(listCards.get(i+1));
					nearCard.add(listCards.get(i-1));
				}
			}
		}
		return nearCard;
	}
	/**
	 * Replaces listEatCards with every checked card found here; a check card that appears twice in
	 * this set is added twice.
	 */
	public boolean containEatCard(List<Integer> listCardCheck){
		listEatCards.clear();
		for(Integer cardCheck:listCardCheck){
			for(Integer card:listCards){
				if(cardCheck.equals(card)){
					listEatCards.add(cardCheck);
				}
			}
		}
		if(listEatCards.size()>0){
			return true;
		}
		return false;
	}
	public void clearListEatCard(){
		listEatCards.clear();
	}
	public boolean containAll(List<Integer> listCardCheck){
		for(Integer cardCheck:listCardCheck){
			boolean isFound=false;
			for(Integer card:listCards){
				if(cardCheck.equals(card)){
					isFound=true;
					break;
				}
			}
			if(!isFound){
				return false;
			}
		}
		return true;
	}
	/**
	 * Sums the raw rank slots id%13, so ids 14 and 27 give 1+1=2.
	 */
	public int sumPoint(){
		int sum=0;
		for(Integer card:listCards){
			sum+=card%13;
		}
		return sum;
	}
	/**
	 * Takes the first card shared with set2 and removes it from whichever set stays valid without
	 * it, trying this set first, then returns -1. If neither set can lose the card, it returns
	 * that card id and changes nothing. -1 also means no shared card. Returning right after the
	 * removal keeps the for-each loops from continuing over a modified list.
	 */
	public int duplicateChange(CardSet set2){
		for(Integer card1:listCards){
			for(Integer card2:set2.getListCards()){
				if(card1.equals(card2)){
					if(checkCanRemove(card1)){
						removeCard(card1);
						return -1;
					}else if(set2.checkCanRemove(card2)){
						set2.removeCard(card2);
						return -1;
					}
					return card1;
				}
			}
		}
		return -1;
	}
	public int duplicateNotChange(CardSet set2){
		for(Integer card1:listCards){
			for(Integer card2:set2.getListCards()){
				if(card1.equals(card2)){
					return card1;
				}
			}
		}
		return -1;
	}
	/**
	 * oldCard must be in the set. temp has exactly the current size, so if no entry is skipped,
	 * writing newCard runs past its end.
	 */
	public boolean checkCanReplace(Integer newCard,Integer oldCard){
		int[] temp=new int[listCards.size()];
		int count=0;
		for(Integer cardId:listCards){
			if(!oldCard.equals(cardId)){
				temp[count]=cardId;
				count++;
			}
		}
		temp[count]=newCard;
		if(type==PAIR){
			return checkPair(temp,count+1);
		}
		return checkFlush(temp, count+1);
	}
	
	/**
	 * cardCheck must be in the set, or the copy overflows temp, which is one shorter than the
	 * list.
	 */
	public boolean checkCanRemove(Integer cardCheck){
		int[] temp=new int[listCards.size()-1];
		int count=0;
		for(Integer cardId:listCards){
			if(!cardCheck.equals(cardId)){
				temp[count]=cardId;
				count++;
			}
		}
		if(type==PAIR){
			return checkPair(temp,count);
		}
		return checkFlush(temp, count);
	}
	public int getSetSize(){return listCards.size();}
	/**
	 * Passes count-1 as the size, so a run or rank group of count-1 of the remaining cards is
	 * enough, but never fewer than three. For example, with five cards left, four in a row pass.
	 */
	public boolean checkCanRemove(List<Integer> listCheck){
		int[] temp=new int[listCards.size()];
		int count=0;
		for(Integer cardId:listCards){
			boolean isDuplicate=false;
			for(Integer cardCheck:listCheck){
				if(cardCheck.equals(cardId)){
					isDuplicate=true;
					break;
				}
			}
			if(!isDuplicate){
				temp[count]=cardId;
				count++;
			}
		}
		int[] tempCheck=new int[count];
		System.arraycopy(temp, 0,tempCheck, 0, count);
		
		if(type==PAIR){
			return checkPair(tempCheck,count-1);
		}
		return checkFlush(tempCheck, count-1);
	}
	public void resetListEat(){
		listEatCards.clear();
	}
	
	public void addEatCard(Integer card){
		listEatCards.add(card);
	}
	public void addEatCard(List<Integer> card){
		listEatCards.addAll(card);
	}
	
	public List<Integer> getListEatCards(){
		return listEatCards;
	}
	
	/**
	 * At least one eat card must be in the set, or the copy runs past the end of remaining.
	 */
	public boolean checkCanRemoveEatCard(){
		int[] remaining=new int[listCards.size()-1];
		int count=0;
		for(Integer cardId:listCards){
			boolean isDuplicate=false;
			for(Integer cardCheck:listEatCards){
				if(cardCheck.equals(cardId)){
					isDuplicate=true;
					break;
				}
			}
			if(!isDuplicate){
				remaining[count]=cardId;
				count++;
			}
		}
		int[] remainingCards=new int[count];
		System.arraycopy(remaining, 0, remainingCards, 0, count);

		
		if(type==PAIR){
			return checkPair(remainingCards,count);
		}
		return checkFlush(remainingCards, count);
	}
	
	/**
	 * Bubble-sorts the scratch array in place, by suit and then by rank slot. The parameter
	 * shadows the field, so the set's own list is untouched.
	 */
	private boolean checkFlush(int[] listCards,int setSize){
		int numberCards=listCards.length;
		// sort by suit, then by rank within the suit
		for(int i=0;i<numberCards;i++){
			for(int j=i+1;j<numberCards;j++){
				if(listCards[i]/13>listCards[j]/13||(listCards[i]/13==listCards[j]/13&&listCards[i]%13>listCards[j]%13)){
					swap(i,j,listCards);
				}
			}
		}
		
		// step counts how many following ids continue id+1, id+2 and so on in the same suit; the
		// suit test stops a run crossing from 12 into 13. A run of at least three that also
		// reaches setSize cards returns true, and shorter runs are skipped. Sorted [4,5,6] with
		// setSize 3 gives step 2, so the result is true.
		for(int i=0;i<numberCards;i++){
			int step=0;
			int cardId=listCards[i];
			for(int j=i+1;j<numberCards;j++){
				if(j-i+cardId==listCards[j]&&cardId/13==listCards[j]/13){
					step++;
				}else{
					j=numberCards;
				}
			}
			if(step!=0){
				if(step>=setSize-1&&step>=2){
					return true;
				}else{
					i=i+step;
				}
			}
		}
		return false;
	}
	
	private static void swap(int i, int j, int[] listCards){
		int temp = listCards[j];
		listCards[j] = listCards[i];
		listCards[i] = temp;
	}
	private boolean checkPair(int[] listCards,int setSize){
		int numberCards=listCards.length;
		// sort by rank
		for(int i=0;i<numberCards;i++){
			for(int j=i+1;j<numberCards;j++){
				if(listCards[i]%13>listCards[j]%13){
					int temp=listCards[j];
					listCards[j]=listCards[i];
					listCards[i]=temp;
				}
			}
		}
		
		// After the sort by rank slot, finds the first later card with cardId's rank and looks up
		// to two cards further, giving step 1, 2 or 3 extra cards of that rank. Three or more
		// cards that reach setSize-1 extras return true. Ids 0, 13 and 26 share slot 0, so step is
		// 2 and setSize 3 passes.
		for(int i=0;i<numberCards;i++){
			
			int cardId=listCards[i];
			
			for(int j=i+1;j<numberCards;j++){
				int step=0;
				if(cardId%13==listCards[j]%13){
					if(j<numberCards-1&&cardId%13==listCards[j+1]%13){
						if(j<numberCards-2&&cardId%13==listCards[j+2]%13){
							step=3;
						}else{
							step=2;
						}
					}else{
						step=1;
					}
					if(step>=setSize-1&&step>=2){
						return true;
					}else{
						j=numberCards;
						i=i+step;
					}
				}
				
			}
		}
		return false;
	}
	
	public int getType(){return type;}
	
	/**
	 * The enlarged group of current cards plus cardAdd must form one valid group or run as a
	 * whole.
	 */
	public boolean canAddToSet(int cardAdd){
		int[] temp=new int[listCards.size()+1];
		int count=0;
		for(Integer cardId:listCards){
			temp[count]=cardId;
			count++;
		}
		temp[count]=cardAdd;
		if(type==PAIR){
			return checkPair(temp,count+1);
		}
		return checkFlush(temp, count+1);
	}
	public void moreDuplicate(){
		numberDuplicate++;
	}
	public int getNumberDuplicate(){
		return numberDuplicate;
	}
	public void setNumberDuplicate(int numberDuplicate){
		this.numberDuplicate=numberDuplicate;
	}
	/**
	 * Drops every copy of duplicate and returns the first run of three or more consecutive
	 * same-suit ids as a new FLUSH set, or null. It does not sort, so runs are found only in list
	 * order. From [4,5,6,7], removing 4 gives [5,6,7], while removing 6 leaves [4,5] and [7] and
	 * returns null.
	 */
	public CardSet extractSetAfterRemove(int duplicate){
		int[] temp=new int[listCards.size()-1];
		int count=0;
		for(Integer cardId:listCards){
			if(!cardId.equals(duplicate)){
				temp[count]=cardId;
				count++;
			}
		}
		for(int i=0;i<count;i++){
			int step=0;
			int cardId=temp[i];
			for(int j=i+1;j<count;j++){
				if(j-i+cardId==temp[j]&&cardId/13==temp[j]/13){
					step++;
				}else{
					j=count;
				}
			}
			if(step!=0){
				
				int[] flush=new int[step+1];
				for(int k=i;k<=i+step;k++){
					flush[k-i]=temp[k];
				}
				if(step>=2){
					return new CardSet(flush,FLUSH);
				}else{
					i=i+step;
				}
			}
		}
		return null;
	}
	/**
	 * Same scan after dropping every listed card. temp is one shorter than the list, so at least
	 * one listed card must be present.
	 */
	public CardSet extractSetAfterRemove(List<Integer> duplicate){
		int[] temp=new int[listCards.size()-1];
		int count=0;
		for(Integer cardId:listCards){
			boolean isDuplicate=false;
			for(Integer cardDuplicate:duplicate){
				if(cardId.equals(cardDuplicate)){
					isDuplicate=true;
					break;
				}
			}
			if(!isDuplicate){
				temp[count]=cardId;
				count++;
			}
		}
		for(int i=0;i<count;i++){
			int step=0;
			int cardId=temp[i];
			for(int j=i+1;j<count;j++){
				if(j-i+cardId==temp[j]&&cardId/13==temp[j]/13){
					step++;
				}else{
					j=count;
				}
			}
			if(step!=0){
				
				int[] flush=new int[step+1];
				for(int k=i;k<=i+step;k++){
					flush[k-i]=temp[k];
				}
				if(step>=2){
					return new CardSet(flush,FLUSH);
				}else{
					i=i+step;
				}
			}
		}
		return null;
	}
	/**
	 * remove(card) with an Integer calls remove(Object), which drops the first equal element. The
	 * break leaves the inner loop before its iterator can see the change.
	 */
	public void removeEatCard(){
		for(Integer remove:listEatCards){
			for(Integer card:listCards){
				if(remove.equals(card)){
					listCards.remove(card);
					break;
				}
			}
		}
	}
	public int getSuit(){return listCards.get(0)/13;}
	/**
	 * Shifts the rank slot so that slot 2 becomes 0 and slots 0 and 1 become 11 and 12, the two
	 * highest. Card 14 maps to (14-2+13)%13=12.
	 */
	public int getRankMin(){return (listCards.get(0)-2+13)%13;}
	public int getRankMax(){return (listCards.get(listCards.size()-1)-2+13)%13;}
	private int getCardRank(int cardId){return (cardId-2+13)%13;}
	
	/**
	 * A higher top rank wins. On a tie, the suits of the card at currentSet's last index are
	 * compared and the lower suit number wins, so this set must have at least that many cards.
	 */
	public boolean isBiggerSpecial(CardSet currentSet){
		if(getRankMax()>currentSet.getRankMax()){
			return true;
		}
		
		if(getRankMax()==currentSet.getRankMax()){
			int setSize=currentSet.getSetSize();
			if(listCards.get(setSize-1)/13<currentSet.getCardId(setSize-1)/13){
				return true;
			}
		}
		return false;
		
	}

	/**
	 * Pairs compare only the top rank. Other types win only if this set's lowest rank is above the
	 * other set's highest, so ranks 6 to 8 beat 3 to 5, but 5 to 7 does not.
	 */
	public boolean isBigger(CardSet currentSet){
		if(type==PAIR){
			if(getRankMax()>currentSet.getRankMax()){
				return true;
			}
			return false;
		}
		
		
		if (getRankMin()>currentSet.getRankMax()){
			return true;
		}
		
		return false;
	}
	
	/**
	 * True when the suit numbers of the first two cards sum to 1 or 5, for example suits 0 and 1,
	 * or 2 and 3.
	 */
	public boolean checkTwoPair(){
		int sum=listCards.get(0)/13+listCards.get(1)/13;
		if(sum==1||sum==5){
			return true;
		}
		return false;
	}
	
	/**
	 * True when every card is in slot 1, which getRankMax maps to 12, the top rank. An empty set
	 * also returns true.
	 */
	public boolean checkSetSpecial(){
		for(Integer card:listCards){
			if(card%13!=1){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Compares suits position by position over this set's size, so currentSet must be at least as
	 * long.
	 */
	public boolean checkSameSet(CardSet currentSet){
		int setSize=listCards.size();
		for(int i=0;i<setSize;i++){
			if(listCards.get(i)/13!=currentSet.getCardId(i)/13){
				return false;
			}
		}
		return true;
	}
	
	public int getCardId(int id){
		return listCards.get(id);
	}
	public int getGroup(){
		return group;
	}
	public void setGroup(int group){
		this.group=group;
	}
	/**
	 * Counts every matching pair, so repeated ids are counted more than once.
	 */
	public int countNumberInSet(List<Integer> listCardChecks){
		int count=0;
		for(Integer card:listCards){
			for(Integer cardCheck:listCardChecks){
				if(card.equals(cardCheck)){
					count++;
				}
			}
		}
		return count;
	}
}
