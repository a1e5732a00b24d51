[playlist]
NumberOfEntries=1
File1=${BASE}/media/tone.wav
Title1=Harbour Radio
Length1=-1
Version=2
