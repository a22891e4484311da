package com.evririo.sales.data.notes
