/*
 * Wraps an editor's extracted text to derive the word being typed and the text before it. The
 * current word runs back from the cursor to the nearest word separator, as judged by the supplied
 * text utilities. The context runs from the start of the cursor's line up to that word.
 */
package com.cynelor.predictor;

import android.view.inputmethod.ExtractedText;

import com.cynelor.util.PredictorTextUtils;

public class TouchTypeExtractedText extends ExtractedText {
	private final PredictorTextUtils textUtils;

	public TouchTypeExtractedText(ExtractedText extractedText, PredictorTextUtils textUtils) {
		this.textUtils = textUtils;
		// A null source yields empty text with the cursor at 0, so the word getter returns "" and
		// the context getter returns "^".
		if(extractedText == null){
			this.flags = 0;
			this.partialEndOffset = -1;
			this.partialStartOffset = -1;
			this.selectionEnd = 0;
			this.selectionStart = 0;
			this.startOffset = 0;
			this.text = "";
		} else {
			this.flags = extractedText.flags;
			this.partialEndOffset = extractedText.partialEndOffset;
			this.partialStartOffset = extractedText.partialStartOffset;
			this.selectionEnd = extractedText.selectionEnd;
			this.selectionStart = extractedText.selectionStart;
			this.startOffset = extractedText.startOffset;
			this.text = extractedText.text;
		}
	}

	public boolean equals(TouchTypeExtractedText obj) {
		if(obj == null){
			// A null argument counts as equal only when this text is null or empty.
			return this.text == null || this.text.length() == 0;
		}
		return (this.flags == obj.flags &&
				this.partialEndOffset == obj.partialEndOffset &&
				this.partialStartOffset == obj.partialStartOffset &&
				this.selectionEnd == obj.selectionEnd &&
				this.selectionStart == obj.selectionStart &&
				this.startOffset == obj.startOffset &&
				((this.text == null && (obj.text == null || obj.text.length() == 0)) ||
				 (this.text != null && this.text.equals(obj.text))));
	}

	public String getCurrentWord() {
		if(this.text != null){
			// Text from the word start up to the cursor; with "see you", the cursor at 7 and space
			// as a separator, this gives "you".
			return this.text.toString().substring(this.getCurrentWordStartIndex(), this.selectionStart);
		} else {
			return "";
		}
	}

	public String getContext() {
		String context = "^";
		if(this.text != null){
			int index = this.selectionStart;
			// Walks back to just after the previous newline; e.g. "hi\nsee you" with the cursor at
			// 10 stops at 3, so the context is "see " and the result is "^ see ".
			while(index > 0 && !(text.charAt(index-1) == '\n')){
				index--;
			}
			context = this.text.toString().substring(index, this.getCurrentWordStartIndex());

			if (context.length() > 0) {
				context =  "^ " + context;
			} else {
				context =  "^";
			}
		}

		return context;
	}

	public int getCursorPosition() {
		return this.selectionStart;
	}
	
	public String getText(){
		return this.text == null ? "" : this.text.toString();
	}
	
	private int getCurrentWordStartIndex() {
		int index = 0;
		if(this.text != null){
			index = this.selectionStart;
			while(index > 0 && !this.textUtils.isWordSeparator(text.charAt(index-1))) {
				index--;
			}
		}

		return index;
	}
}
